/*
 * Turns JSON response strings from the video store server into CommonStructure objects, and builds
 * one small JSON string in the other direction. Most public parse methods follow the same path.
 * They build a JSONObject, read resultCode, clientMessage and clientMessageDetail, and if
 * resultCode is 0 they log the whole text with logParserOutput, read the payload, and hand each
 * array element to a private item parser; otherwise they log with logErrorOutput and return the
 * object with only the header set. Fields are read with strict getters, so one missing or mistyped
 * key throws JSONException out of the public method and no partial object is returned, except
 * where a try/catch supplies a default or null. Two parsers also save the raw JSON through
 * CommonUtils.saveSetting.
 */
package com.samsung.videohub.response;

import android.content.Context;
import android.util.Base64;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.DeviceUidCipher;
import com.samsung.videohub.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MediaHub API 응답(JSON)을 CommonStructure 객체로 파싱합니다.
 */
public class VideoHubResponseParser {
    // 긴 응답은 1000자 단위로 나누어 로그에 출력
    private static void logParserOutput(String result, String tag) {
        // The body is written between START and End banners in slices of at most 1000 characters.
        // Example: a 2500-character result prints [0,1000), [1000,2000), then, because 2000 + 1000
        // is not below 2500, substring(2000) and the loop ends, giving three body lines. An empty
        // string prints only the two banners. A null result throws NullPointerException at
        // result.length(), which the catch below turns into a logged message instead of a crash.
        CommonUtils.logInfoMessage("VideoHubParser", "***********************" + tag + "[START]***********************");
        try {
            int printLength = 0;
            while (printLength < result.length()) {
                // The strict comparison sends a tail of exactly 1000 characters to the else
                // branch. A 1000-character string is printed as one slice, not as a full slice
                // followed by an empty one.
                if (printLength + 1000 < result.length()) {
                    CommonUtils.logInfoMessage("VideoHubParser", result.substring(printLength,printLength + 1000));
                    printLength += 1000;
                } else {
                    CommonUtils.logInfoMessage("VideoHubParser", result.substring(printLength));
                    // Jumping straight to the length ends the loop after the tail is printed, so
                    // no empty substring is ever logged.
                    printLength = result.length();
                }
            }
        } catch (Exception e) {
            // Any exception while slicing is reduced to its message, so logging can never make a
            // parse method fail.
            CommonUtils.logInfoMessage("VideoHubParser", e.getMessage());
        }
        CommonUtils.logInfoMessage("VideoHubParser", "***********************" + tag + "[End]***********************");
    }

    // 긴 에러 응답은 1000자 단위로 나누어 로그에 출력
    private static void logErrorOutput(String result, String tag) {
        // Same slicing as logParserOutput, but under the VideoHubErrorParser tag, so responses
        // with a nonzero resultCode can be filtered apart from successful ones in the log.
        CommonUtils.logInfoMessage("VideoHubErrorParser", "***********************" + tag + "[START]***********************");
        try {
            int printLength = 0;
            while (printLength < result.length()) {
                if (printLength + 1000 < result.length()) {
                    CommonUtils.logInfoMessage("VideoHubErrorParser", result.substring(printLength,printLength + 1000));
                    printLength += 1000;
                } else {
                    CommonUtils.logInfoMessage("VideoHubErrorParser", result.substring(printLength));
                    printLength = result.length();
                }
            }
        } catch (Exception e) {
            CommonUtils.logInfoMessage("VideoHubErrorParser", e.getMessage());
        }
        CommonUtils.logInfoMessage("VideoHubErrorParser", "***********************" + tag + "[End]***********************");
    }

    /**
     * Builds one format entry. typeName and typeCode are required and throw JSONException to the
     * caller, so a bad entry fails the whole response. The caller has already read typeCode once
     * to decide whether to keep the entry.
     */
    private static CommonStructure.FormatList parseFormatList(JSONObject obj, boolean cacheMode) throws JSONException {
        CommonStructure.FormatList format = new CommonStructure.FormatList();
        format.typeName = obj.getString(JsonKey.typeName.toString());
        format.typeCode = obj.getString(JsonKey.typeCode.toString());
        // fileSize is optional. A missing key or a value getLong cannot turn into a number leaves
        // fileSize at 0 rather than failing the entry, which differs from parseProductDownloadUrl,
        // where fileSize is required.
        try {
            format.fileSize = obj.getLong(JsonKey.fileSize.toString());
        } catch (Exception e) {
            format.fileSize = 0;
        }

        return format;
    }

    /**
     * Every key read here except displayPromotion is required. promotionId and rentDays must be
     * integers, and both price fields must be numeric, or the exception fails the enclosing item
     * and the whole response.
     */
    private static CommonStructure.PricingTypeList parsePricingTypeList(JSONObject obj, boolean cacheMode) throws JSONException {
        CommonStructure.PricingTypeList priceType = new CommonStructure.PricingTypeList();
        priceType.pricingTypeCode = obj.getString(JsonKey.pricingTypeCode.toString());
        priceType.typeName = obj.getString(JsonKey.typeName.toString());
        priceType.reRentalYn = obj.getString(JsonKey.reRentalYn.toString());
        priceType.promotionId = obj.getInt(JsonKey.promotionId.toString());
        priceType.qualityCode = obj.getString(JsonKey.qualityCode.toString());
        priceType.price = obj.getDouble(JsonKey.discountPrice.toString());
        priceType.displayPrice = obj.getString(JsonKey.displayPrice.toString());
        priceType.discountPrice = obj.getDouble(JsonKey.discountPrice.toString());
        priceType.rentDays = obj.getInt(JsonKey.rentDays.toString());
        try {
            // displayPromotion is the one optional pricing field: when it is absent it becomes
            // null instead of aborting the pricing entry.
            priceType.displayPromotion = obj.getString(JsonKey.displayPromotion.toString());
        } catch (Exception e) {
            priceType.displayPromotion = null;
        }

        return priceType;
    }

    /**
     * Never throws. Both fields come from one try block, so if either key is missing both fields
     * end up null. Example: {"captionLanguageCode":"ko"} sets the code, then the captionLanguage
     * read throws and the catch clears the code as well. Callers that join caption names skip such
     * entries because the name is null.
     */
    private static CommonStructure.CaptionLanguageList parseCaptionLanguageList(JSONObject obj, boolean cacheMode) {
        CommonStructure.CaptionLanguageList captionLanguageTypes = new CommonStructure.CaptionLanguageList();
        try {
            captionLanguageTypes.captionLanguageCode = obj.getString(JsonKey.captionLanguageCode.toString());
            captionLanguageTypes.captionLanguage = obj.getString(JsonKey.captionLanguage.toString());
        } catch (Exception e) {
            captionLanguageTypes.captionLanguageCode = null;
            captionLanguageTypes.captionLanguage = null;
        }

        return captionLanguageTypes;
    }

    /**
     * The header here also requires noticeMessage, and these four reads happen before resultCode
     * is checked. An error response without noticeMessage or clientMessageDetail therefore throws
     * instead of returning the error code.
     */
    public static CommonStructure.DetailedVideoInfo parseRegionsStoreUrl(String jsonString) throws JSONException {
        CommonStructure.DetailedVideoInfo storeUrl = new CommonStructure.DetailedVideoInfo();

        JSONObject jsonObject = new JSONObject(jsonString);

        storeUrl.resultCode = jsonObject.getInt(JsonKey.resultCode.toString());
        storeUrl.clientMessage = jsonObject.getString(JsonKey.clientMessage.toString());
        storeUrl.clientMessageDetail = jsonObject.getString(JsonKey.clientMessageDetail.toString());
        storeUrl.noticeMessage = jsonObject.getString(JsonKey.noticeMessage.toString());
        // The remaining fields are read only on success. On any other code the returned object
        // keeps its defaults for storeUrl, shopId, the upgrade flags and the language list.
        if (storeUrl.resultCode == 0) {
            logParserOutput(jsonString, "parserRegionsStoreUrl");
            storeUrl.storeUrl = jsonObject.getString(JsonKey.storeUrl.toString());
            storeUrl.shopId = jsonObject.getString(JsonKey.shopId.toString());
            storeUrl.channelId = jsonObject.getString(JsonKey.channelId.toString());
            storeUrl.ratingLevel = jsonObject.getInt(JsonKey.ratingLevel.toString());
            storeUrl.voucherAvailableYn = jsonObject.getString(JsonKey.voucherAvailableYn.toString());
            storeUrl.eulaVersion = jsonObject.getString(JsonKey.eulaVersion.toString());
            storeUrl.clientVer = jsonObject.getInt(JsonKey.clientVer.toString());
            storeUrl.forceUpgradeYn = jsonObject.getString(JsonKey.forceUpgradeYn.toString());
            storeUrl.upgradeMarket = jsonObject.getString(JsonKey.upgradeMarket.toString());
            storeUrl.downloadNetwork = jsonObject.getString(JsonKey.downloadNetwork.toString());
            storeUrl.trailerDownloadNetwork = jsonObject.getString(JsonKey.trailerDownloadNetwork.toString());
            storeUrl.trailerPopupYn = jsonObject.getString(JsonKey.trailerPopupYn.toString());
            storeUrl.trailerPopupMessage = jsonObject.getString(JsonKey.trailerPopupMessage.toString());
            storeUrl.domainSupportYn = jsonObject.getString(JsonKey.domainSupportYn.toString());
            // currentTime is stored only after CommonUtils.convertUtcToLocal. The raw string is
            // not kept here, unlike purchaseDate in the purchase parsers.
            storeUrl.currentTime = CommonUtils.convertUtcToLocal(jsonObject.getString(JsonKey.currentTime.toString()));

            // Each element of list must be an object holding languageCode. One bad element throws
            // and discards the entire response, including the fields already read above.
            JSONArray list = jsonObject.getJSONArray(JsonKey.list.toString());
            for (int index = 0; index < list.length(); index++) {
                JSONObject languageObject = list.getJSONObject(index);
                storeUrl.languageList.add(parseLanguage(languageObject));
            }
            storeUrl.tvShowYn = jsonObject.getString(JsonKey.tvShowYn.toString());
        } else {
            logErrorOutput(jsonString, "parserRegionsStoreUrl");
        }

        return storeUrl;
    }

    /**
     * Fills a full content card. Scalar fields, pricingTypeList and formatList are required, so a
     * missing key throws to the caller and drops the whole list the card belongs to.
     * captionLanguageList is the one optional part. cacheMode is passed on to the pricing and
     * format item parsers.
     */
    private static CommonStructure.ContentsList parseContentsList(Context context, JSONObject obj, boolean cacheMode) throws JSONException {
        CommonStructure.ContentsList contents = new CommonStructure.ContentsList();
        contents.productId = obj.getInt(JsonKey.productId.toString());
        contents.productTitle = obj.getString(JsonKey.productTitle.toString());
        contents.episodeTitle = obj.getString(JsonKey.episodeTitle.toString());
        contents.titleDuplicateYn = obj.getString(JsonKey.titleDuplicateYn.toString());
        contents.parentProductId = obj.getInt(JsonKey.parentProductId.toString());
        contents.parentProductTitle = obj.getString(JsonKey.parentProductTitle.toString());
        contents.thumbnailUrl = obj.getString(JsonKey.thumbnailUrl.toString());
        contents.promoUrl = obj.getString(JsonKey.promoUrl.toString());
        contents.largePosterUrl = obj.getString(JsonKey.largePosterUrl.toString());
        contents.landscapeImageUrl = obj.getString(JsonKey.landscapeImageUrl.toString());
        contents.landscapeImageUrl2 = obj.getString(JsonKey.landscapeImageUrl2.toString());
        contents.trailerUrl = obj.getString(JsonKey.trailerUrl.toString());
        contents.releaseDate = obj.getString(JsonKey.releaseDate.toString());
        contents.synopsis = obj.getString(JsonKey.synopsis.toString());
        contents.mpaaRating = obj.getString(JsonKey.mpaaRating.toString());
        contents.ratingImageUrl = obj.getString(JsonKey.ratingImageUrl.toString());
        contents.userRating = obj.getInt(JsonKey.userRating.toString());
        contents.runningTime = obj.getString(JsonKey.runningTime.toString());
        contents.actor = obj.getString(JsonKey.actor.toString());
        contents.director = obj.getString(JsonKey.director.toString());
        contents.genre = obj.getString(JsonKey.genre.toString());
        contents.productType = obj.getString(JsonKey.productType.toString());
        contents.seasonEpisodeNo = obj.getInt(JsonKey.seasonEpisodeNo.toString());
        contents.lastEpisodeYn = obj.getString(JsonKey.lastEpisodeYn.toString());
        contents.leafProductFg = obj.getString(JsonKey.leafProductFg.toString());
        contents.availability = obj.getString(JsonKey.availability.toString());
        contents.hdmiYn = obj.getString(JsonKey.hdmiYn.toString());
        contents.wfdYn = obj.getString(JsonKey.wfdYn.toString());
        contents.audioLanguage = obj.getString(JsonKey.audioLanguage.toString());
        contents.focusedYn = obj.getString(JsonKey.focusedYn.toString());

        // An empty pricingTypeList array is accepted and leaves the pricing list empty. A missing
        // key or a non-object element throws.
        JSONArray pricingTypeList = obj.getJSONArray(JsonKey.pricingTypeList.toString());
        for (int index = 0; index < pricingTypeList.length(); index++) {
            JSONObject paymentTypeObject = pricingTypeList.getJSONObject(index);
            contents.pricingTypeList.add(parsePricingTypeList(paymentTypeObject, cacheMode));
        }


        // captionLanguageNames starts empty and collects each non-empty captionLanguage, joined by
        // commas with no spaces. Example: entries with captionLanguage "English", null, "" and
        // "Korean" give "English,Korean". An empty array leaves it "".
        contents.captionLanguageNames = "";
        try {
            JSONArray captionLanguageList = obj.getJSONArray(JsonKey.captionLanguageList.toString());
            for (int index = 0; index < captionLanguageList.length(); index++) {
                JSONObject captionTypeObject = captionLanguageList.getJSONObject(index);
                contents.captionLanguageList.add(parseCaptionLanguageList(captionTypeObject, false));
                // Reads back the entry just added at the same index. That lines up only if
                // captionLanguageList held nothing before the loop, because one entry is added per
                // element.
                String captionString = contents.captionLanguageList.get(index).captionLanguage;
                if (captionString != null && !captionString.equals("")) {
                    if (contents.captionLanguageNames.equals("")) {
                        contents.captionLanguageNames = captionString;
                    } else {
                        contents.captionLanguageNames += "," + captionString;
                    }
                }
            }
        } catch (Exception e) {
            // A missing captionLanguageList key, or an element that is not an object, sets the
            // list to null. Entries already parsed are discarded. captionLanguageNames keeps
            // whatever was joined before the failure, which is "" when the key is missing. Callers
            // must null-check the list even when the string is non-empty.
            contents.captionLanguageList = null;
        }

        // Keeps format entries with typeCode 01, 02 or 03 whatever the device. Code 21 is kept
        // only when NetworkUtil.getScreenLayoutCode(context) is nonzero, and every other code is
        // dropped. Example: codes ["01","21","05"] give one entry when the layout code is 0 and
        // two when it is nonzero. typeCode is read here first, so an entry without it throws
        // before parseFormatList runs.
        JSONArray mediaFormatList = obj.getJSONArray(JsonKey.formatList.toString());
        for (int index = 0; index < mediaFormatList.length(); index++) {
            JSONObject mediaFormatObject = mediaFormatList.getJSONObject(index);
            String formatCode = mediaFormatObject.getString(JsonKey.typeCode.toString());
            boolean isTablet = formatCode.equals("03");
            boolean isMobile = formatCode.equals("02");
            boolean isLegacy = formatCode.equals("01");
            // The same filter appears in parseProduct, parseOspContents, parseUserPurchase,
            // parseMymediaItem and parseUserPurchaseProduct. A change to the kept codes must be
            // made in each of them to keep the lists consistent.
            if (isTablet || isMobile || isLegacy || (formatCode.equals("21") && NetworkUtil.getScreenLayoutCode(context) != 0)) {
                contents.formatList.add(parseFormatList(mediaFormatObject, cacheMode));
            }
        }

        return contents;
    }

    /**
     * All fifteen fields are required, and both parent product ids must be integers. The sole
     * caller, parseStoreList, wraps the loop in a try block, so one bad notice turns the whole
     * notice list into null rather than failing the store list.
     */
    private static CommonStructure.NoticeInfo parseNotice(JSONObject obj, boolean cacheMode) throws JSONException {
        CommonStructure.NoticeInfo noticeList = new CommonStructure.NoticeInfo();
        noticeList.noticeId = obj.getString(JsonKey.noticeId.toString());
        noticeList.noticeTitle = obj.getString(JsonKey.noticeTitle.toString());
        noticeList.noticeMessage = obj.getString(JsonKey.noticeMessage.toString());
        noticeList.noticeImageUrl = obj.getString(JsonKey.noticeImageUrl.toString());
        noticeList.imageLinkTypeCode = obj.getString(JsonKey.imageLinkTypeCode.toString());
        noticeList.imageLinkProductType = obj.getString(JsonKey.imageLinkProductType.toString());
        noticeList.imageLinkParentProductId = obj.getInt(JsonKey.imageLinkParentProductId.toString());
        noticeList.imageLink = obj.getString(JsonKey.imageLink.toString());
        noticeList.buttonLinkTypeCode = obj.getString(JsonKey.buttonLinkTypeCode.toString());
        noticeList.buttonLinkProductType = obj.getString(JsonKey.buttonLinkProductType.toString());
        noticeList.buttonLinkParentProductId = obj.getInt(JsonKey.buttonLinkParentProductId.toString());
        noticeList.buttonLink = obj.getString(JsonKey.buttonLink.toString());
        noticeList.noticeRepititionOption = obj.getString(JsonKey.noticeRepititionOption.toString());
        noticeList.noticeRepititionDays = obj.getString(JsonKey.noticeRepititionDays.toString());
        noticeList.noticeButtonOption = obj.getString(JsonKey.noticeButtonOption.toString());

        return noticeList;
    }

    /**
     * Reads the paging numbers for the related products and parses each entry as a full content
     * card with cacheMode false. One malformed related product throws out of parseProductInfo and
     * loses the main product as well.
     */
    private static CommonStructure.RelevantProductList parseRelevantProductList(Context context, JSONObject obj) throws JSONException {
        CommonStructure.RelevantProductList relevantProductLists = new CommonStructure.RelevantProductList();
        relevantProductLists.relevantTotalCount = obj.getInt(JsonKey.relevantTotalCount.toString());
        relevantProductLists.relevantStartNum = obj.getInt(JsonKey.relevantStartNum.toString());
        relevantProductLists.relevantEndNum = obj.getInt(JsonKey.relevantEndNum.toString());

        JSONArray relevantProduce = obj.getJSONArray(JsonKey.relevantProducts.toString());
        for (int index = 0; index < relevantProduce.length(); index++) {
            JSONObject relevantProducts = relevantProduce.getJSONObject(index);
            relevantProductLists.relevantProducts.add(parseContentsList(context, relevantProducts, false));
        }

        return relevantProductLists;
    }

    /**
     * Fills a Product for the detail response. categoryId is taken from the categoryId key.
     * Apart from the saffron ids and the caption list, every field and both arrays are required.
     */
    private static CommonStructure.Product parseProduct(Context context, JSONObject obj) throws JSONException {
        CommonStructure.Product productInfo = new CommonStructure.Product();
        productInfo.productId = obj.getInt(JsonKey.productId.toString());
        // Both saffron ids share one try block. If saffronItemId is missing, saffronUserLicenseId
        // is not read at all and both keep Product's defaults. If only the second is missing, the
        // first is set and the second keeps its default. Compare parseMymediaItem, which reads
        // them separately and uses -1.
        try {
            productInfo.saffronItemId = obj.getInt(JsonKey.saffronItemId.toString());
            productInfo.saffronUserLicenseId = obj.getInt(JsonKey.saffronUserLicenseId.toString());
        } catch (Exception e) {
            // saffron 값이 없으면 기본값 유지
        }

        productInfo.productTitle = obj.getString(JsonKey.productTitle.toString());
        productInfo.episodeTitle = obj.getString(JsonKey.episodeTitle.toString());
        productInfo.parentProductId = obj.getInt(JsonKey.parentProductId.toString());
        productInfo.parentProductTitle = obj.getString(JsonKey.parentProductTitle.toString());
        productInfo.productType = obj.getString(JsonKey.productType.toString());
        productInfo.seasonEpisodeNo = obj.getInt(JsonKey.seasonEpisodeNo.toString());
        productInfo.availability = obj.getString(JsonKey.availability.toString());
        productInfo.hdmiYn = obj.getString(JsonKey.hdmiYn.toString());
        productInfo.wfdYn = obj.getString(JsonKey.wfdYn.toString());
        productInfo.lastEpisodeYn = obj.getString(JsonKey.lastEpisodeYn.toString());
        productInfo.releaseDate = obj.getString(JsonKey.releaseDate.toString());
        productInfo.thumbnailUrl = obj.getString(JsonKey.thumbnailUrl.toString());
        productInfo.promoUrl = obj.getString(JsonKey.promoUrl.toString());
        productInfo.largePosterUrl = obj.getString(JsonKey.largePosterUrl.toString());
        productInfo.trailerUrl = obj.getString(JsonKey.trailerUrl.toString());
        productInfo.userRating = obj.getInt(JsonKey.userRating.toString());
        productInfo.mpaaRating = obj.getString(JsonKey.mpaaRating.toString());
        productInfo.ratingImageUrl = obj.getString(JsonKey.ratingImageUrl.toString());
        productInfo.ratingDesc = obj.getString(JsonKey.ratingDesc.toString());
        productInfo.runningTime = obj.getString(JsonKey.runningTime.toString());
        productInfo.genre = obj.getString(JsonKey.genre.toString());
        productInfo.synopsis = obj.getString(JsonKey.synopsis.toString());
        productInfo.actor = obj.getString(JsonKey.actor.toString());
        productInfo.director = obj.getString(JsonKey.director.toString());
        productInfo.studio = obj.getString(JsonKey.studio.toString());
        productInfo.archiveYn = obj.getString(JsonKey.archiveYn.toString());
        productInfo.audioLanguage = obj.getString(JsonKey.audioLanguage.toString());
        productInfo.categoryId = obj.getInt(JsonKey.categoryId.toString());
        productInfo.disclaimerConfirmYn = obj.getString(JsonKey.disclaimerConfirmYn.toString());
        productInfo.disclaimerConfirmMessage = obj.getString(JsonKey.disclaimerConfirmMessage.toString());

        // Filters formats by typeCode and screen layout exactly as parseContentsList does, with
        // cacheMode fixed to false.
        JSONArray mediaFormatList = obj.getJSONArray(JsonKey.formatList.toString());
        for (int index = 0; index < mediaFormatList.length(); index++) {
            JSONObject mediaFormatObject = mediaFormatList.getJSONObject(index);
            String formatCode = mediaFormatObject.getString(JsonKey.typeCode.toString());
            boolean isTablet = formatCode.equals("03");
            boolean isMobile = formatCode.equals("02");
            boolean isLegacy = formatCode.equals("01");
            if (isTablet || isMobile || isLegacy || (formatCode.equals("21") && NetworkUtil.getScreenLayoutCode(context) != 0)) {
                productInfo.formatList.add(parseFormatList(mediaFormatObject, false));
            }
        }

        // pricingTypeList is required here as well. The entries come from parsePricingTypeList, so
        // a missing promotionId or rentDays in any entry throws out of parseProductInfo.
        JSONArray pricingTypeArray = obj.getJSONArray(JsonKey.pricingTypeList.toString());
        for (int index = 0; index < pricingTypeArray.length(); index++) {
            JSONObject pricingType = pricingTypeArray.getJSONObject(index);
            productInfo.pricingTypeList.add(parsePricingTypeList(pricingType, false));
        }

        // Caption names are joined with commas, skipping null and empty names, as in
        // parseContentsList. Example: captionLanguage values "English", "" and "French" give
        // "English,French".
        productInfo.captionLanguageNames = "";
        try {
            JSONArray captionLanguageList = obj.getJSONArray(JsonKey.captionLanguageList.toString());
            for (int index = 0; index < captionLanguageList.length(); index++) {
                JSONObject captionType = captionLanguageList.getJSONObject(index);
                productInfo.captionLanguageList.add(parseCaptionLanguageList(captionType, false));
                String captionString = productInfo.captionLanguageList.get(index).captionLanguage;
                if (captionString != null && !captionString.equals("")) {
                    if (productInfo.captionLanguageNames.equals("")) {
                        productInfo.captionLanguageNames = captionString;
                    } else {
                        productInfo.captionLanguageNames += "," + captionString;
                    }
                }
            }
        } catch (Exception e) {
            // A missing captionLanguageList key, or a non-object element, sets the list to null
            // and keeps the names joined so far. Code that reads captionLanguageList must handle
            // null separately from captionLanguageNames.
            productInfo.captionLanguageList = null;
        }

        return productInfo;
    }

    /**
     * Reads the license agreement response. On success eulaDescription, eulaURL and eulaVersion
     * are all required. Note that the key is spelled eulaURL while the field is eulaUrl.
     */
    public static CommonStructure.ImageInfo parseMediaHubEula(String jsonData) throws JSONException {
        CommonStructure.ImageInfo eulaInfo = new CommonStructure.ImageInfo();

        JSONObject rootObject = new JSONObject(jsonData);
        eulaInfo.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        eulaInfo.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        eulaInfo.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());

        if (eulaInfo.resultCode == 0) {
            logParserOutput(jsonData, "parserMediaHubEula");
            eulaInfo.eulaDescription = rootObject.getString(JsonKey.eulaDescription.toString());
            eulaInfo.eulaUrl = rootObject.getString(JsonKey.eulaURL.toString());
            eulaInfo.eulaVersion = rootObject.getString(JsonKey.eulaVersion.toString());

        } else {
            logErrorOutput(jsonData, "parserMediaHubEula");
        }

        return eulaInfo;
    }

    /**
     * On success, eight account and shop settings are read, and all are required. currencyPosition
     * must be an integer, while deviceStatus and deviceOldUserId are read as strings.
     */
    public static CommonStructure.StatusInfo parseMediaHubDataInfo(String jsonData) throws JSONException {
        CommonStructure.StatusInfo dataInfo = new CommonStructure.StatusInfo();

        JSONObject rootObject = new JSONObject(jsonData);
        dataInfo.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        dataInfo.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        dataInfo.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (dataInfo.resultCode == 0) {
            logParserOutput(jsonData, "parserMediaHubDataInfo");
            dataInfo.countryCode = rootObject.getString(JsonKey.countryCode.toString());
            dataInfo.currencyUnit = rootObject.getString(JsonKey.currencyUnit.toString());
            dataInfo.currencySymbol = rootObject.getString(JsonKey.currencySymbol.toString());
            dataInfo.currencyPosition = rootObject.getInt(JsonKey.currencyPosition.toString());
            dataInfo.shopTimeZone = rootObject.getString(JsonKey.shopTimeZone.toString());
            dataInfo.deviceStatus = rootObject.getString(JsonKey.deviceStatus.toString());
            dataInfo.deviceOldUserId = rootObject.getString(JsonKey.deviceOldUserId.toString());
            dataInfo.locale = rootObject.getString(JsonKey.locale.toString());
        } else {
            logErrorOutput(jsonData, "parserMediaHubDataInfo");
        }

        return dataInfo;
    }

    /**
     * Requires languageCode; a missing key throws and fails parseRegionsStoreUrl.
     */
    private static CommonStructure.LanguageInfo parseLanguage(JSONObject obj) throws JSONException {
        CommonStructure.LanguageInfo language = new CommonStructure.LanguageInfo();
        language.languageCode = obj.getString(JsonKey.languageCode.toString());

        return language;
    }

    /**
     * isCaching decides whether the raw text is stored, and cacheMode decides whether the success
     * branch logs. cacheMode is also passed to the item parsers.
     */
    public static CommonStructure.ScheduleInfo parseStoreList(Context context, String jsonData, boolean isCaching, boolean cacheMode) throws JSONException {
        CommonStructure.ScheduleInfo promotionList = new CommonStructure.ScheduleInfo();

        JSONObject rootObject = new JSONObject(jsonData);
        promotionList.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        promotionList.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        promotionList.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (promotionList.resultCode == 0) {
            // Success logging is skipped when cacheMode is true. The error branch below logs
            // whatever cacheMode is.
            if (cacheMode == false) {
                logParserOutput(jsonData, "parserStoreList");
            }
            // The raw response is saved under main_caching_data before any payload field is read.
            // If a later field then throws, the saved text is still the response that failed to
            // parse. A null context skips the save instead of failing.
            if (isCaching && context != null) {
                CommonUtils.saveSetting(context, "main_caching_data", jsonData);
            }
            promotionList.listTitle = rootObject.getString(JsonKey.listTitle.toString());
            promotionList.totalCount = rootObject.getInt(JsonKey.totalCount.toString());
            promotionList.startNum = rootObject.getInt(JsonKey.startNum.toString());
            promotionList.endNum = rootObject.getInt(JsonKey.endNum.toString());

            JSONArray productList = rootObject.getJSONArray(JsonKey.list.toString());
            for (int index = 0; index < productList.length(); index++) {
                JSONObject productInfo = productList.getJSONObject(index);
                // Each content card is parsed in full, including its pricing, caption and format
                // lists. One bad card throws and discards the whole page.
                promotionList.contentsList.add(parseContentsList(context, productInfo, cacheMode));
            }

            // The notice list is optional. A missing key, or any notice with a missing or mistyped
            // field, sets noticeList to null and discards notices already parsed. Callers
            // must null-check it.
            try {
                JSONArray productNoticeList = rootObject.getJSONArray(JsonKey.noticeList.toString());
                for (int index = 0; index < productNoticeList.length(); index++) {
                    JSONObject productNoticeListOject = productNoticeList.getJSONObject(index);
                    promotionList.noticeList.add(parseNotice(productNoticeListOject, cacheMode));
                }
            } catch (Exception e) {
                // Setting noticeList to null here replaces the list object itself, so notices
                // parsed before the failure are lost too.
                promotionList.noticeList = null;
            }
        } else {
            logErrorOutput(jsonData, "parserStoreList");
        }

        return promotionList;
    }

    /**
     * On success the raw text is saved under promotion_banner_caching_data before the payload is
     * read. Unlike parseStoreList, the save does not depend on a flag or on a context null check,
     * so it runs for every successful response.
     */
    public static CommonStructure.CollectionInfo parsePromotionBanner(Context context, String jsonData, boolean cacheMode) throws JSONException {
        CommonStructure.CollectionInfo promotionList = new CommonStructure.CollectionInfo();

        JSONObject rootObject = new JSONObject(jsonData);
        promotionList.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        promotionList.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        promotionList.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (promotionList.resultCode == 0) {
            if (cacheMode == false) {
                logParserOutput(jsonData, "parserPromotionBanner");
            }

            CommonUtils.saveSetting(context, "promotion_banner_caching_data", jsonData);
            promotionList.totalCount = rootObject.getInt(JsonKey.totalCount.toString());
            promotionList.startNum = rootObject.getInt(JsonKey.startNum.toString());
            promotionList.endNum = rootObject.getInt(JsonKey.endNum.toString());

            JSONArray productList = rootObject.getJSONArray(JsonKey.list.toString());
            for (int index = 0; index < productList.length(); index++) {
                JSONObject bannerObject = productList.getJSONObject(index);
                // Each banner carries its own product array, parsed by parseBanner and
                // parseBannerProduct. A bad product inside any banner throws and discards every
                // banner.
                promotionList.banners.add(parseBanner(bannerObject, cacheMode));
            }
        } else {
            logErrorOutput(jsonData, "parserPromotionBanner");
        }

        return promotionList;
    }

    /**
     * Requires the four banner fields and a product array, even an empty one. Each element becomes
     * one entry in products, in array order.
     */
    private static CommonStructure.ReviewInfo parseBanner(JSONObject obj, boolean cacheMode) throws JSONException {
        CommonStructure.ReviewInfo panelWall = new CommonStructure.ReviewInfo();

        panelWall.bannerName = obj.getString(JsonKey.bannerName.toString());
        panelWall.bannerId = obj.getString(JsonKey.bannerId.toString());
        panelWall.bannerType = obj.getString(JsonKey.bannerType.toString());
        panelWall.landscapeImgUrl = obj.getString(JsonKey.landscapeImgUrl.toString());

        JSONArray productList = obj.getJSONArray(JsonKey.product.toString());
        for (int index = 0; index < productList.length(); index++) {
            JSONObject productListObject = productList.getJSONObject(index);
            panelWall.products.add(parseBannerProduct(productListObject, cacheMode));
        }

        return panelWall;
    }

    /**
     * productId is read here with getString, while the other parsers use getInt. productTypeCode
     * comes from productTypeCode and productType from productType. captionLanguageList is required
     * here, and no captionLanguageNames string is built.
     */
    private static CommonStructure.DirectorInfo parseBannerProduct(JSONObject obj, boolean cacheMode) throws JSONException {
        CommonStructure.DirectorInfo productCard = new CommonStructure.DirectorInfo();

        productCard.productId = obj.getString(JsonKey.productId.toString());
        productCard.productTypeCode = obj.getString(JsonKey.productTypeCode.toString());
        productCard.productType = obj.getString(JsonKey.productType.toString());
        productCard.productTitle = obj.getString(JsonKey.productTitle.toString());
        productCard.imgUrl = obj.getString(JsonKey.imgUrl.toString());
        productCard.largePosterUrl = obj.getString(JsonKey.largePosterUrl.toString());
        productCard.landscapeImageUrl = obj.getString(JsonKey.landscapeImageUrl.toString());
        productCard.landscapeImageUrl2 = obj.getString(JsonKey.landscapeImageUrl2.toString());
        productCard.genre = obj.getString(JsonKey.genre.toString());
        productCard.mpaaRating = obj.getString(JsonKey.mpaaRating.toString());
        productCard.ratingImageUrl = obj.getString(JsonKey.ratingImageUrl.toString());
        productCard.releaseDate = obj.getString(JsonKey.releaseDate.toString());
        productCard.audioLanguage = obj.getString(JsonKey.audioLanguage.toString());

        // The caption entries here come from parseCaptionLanguageList, which never throws, so an
        // entry missing either caption key is kept with both fields null.
        JSONArray captionLanguageList = obj.getJSONArray(JsonKey.captionLanguageList.toString());
        for (int index = 0; index < captionLanguageList.length(); index++) {
            JSONObject captionType = captionLanguageList.getJSONObject(index);
            productCard.captionLanguageList.add(parseCaptionLanguageList(captionType, cacheMode));
        }

        return productCard;
    }

    /**
     * On success helpDescription is the only payload field, and it is required.
     */
    public static CommonStructure.LabelItem parseHelpMessage(String jsonData) throws JSONException {
        CommonStructure.LabelItem helpMessageInfo = new CommonStructure.LabelItem();

        JSONObject rootObject = new JSONObject(jsonData);
        helpMessageInfo.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        helpMessageInfo.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        helpMessageInfo.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (helpMessageInfo.resultCode == 0) {
            logParserOutput(jsonData, "parserHelpMessage");
            helpMessageInfo.helpDescription = rootObject.getString(JsonKey.helpDescription.toString());
        } else {
            logErrorOutput(jsonData, "parserHelpMessage");
        }

        return helpMessageInfo;
    }

    /**
     * Reads the paging numbers and the category array. All are required on success, and each
     * element goes through parseCategoryList.
     */
    public static CommonStructure.ProviderList parseStoreCategory(String jsonData) throws JSONException {
        CommonStructure.ProviderList genreList = new CommonStructure.ProviderList();

        JSONObject rootObject = new JSONObject(jsonData);
        genreList.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        genreList.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        genreList.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (genreList.resultCode == 0) {
            logParserOutput(jsonData, "parserStoreCategory");
            genreList.totalCount = rootObject.getInt(JsonKey.totalCount.toString());
            genreList.startNum = rootObject.getInt(JsonKey.startNum.toString());
            genreList.endNum = rootObject.getInt(JsonKey.endNum.toString());

            JSONArray productList = rootObject.getJSONArray(JsonKey.list.toString());
            for (int index = 0; index < productList.length(); index++) {
                JSONObject genreListObject = productList.getJSONObject(index);
                genreList.categoryList.add(parseCategoryList(genreListObject));
            }
        } else {
            logErrorOutput(jsonData, "parserStoreCategory");
        }

        return genreList;
    }

    /**
     * categoryId is read as a String here, while parseProduct reads categoryId as an int.
     * focusedProductId must be an integer or the whole category response throws.
     */
    private static CommonStructure.CategoryList parseCategoryList(JSONObject obj) throws JSONException {
        CommonStructure.CategoryList genre = new CommonStructure.CategoryList();
        genre.categoryId = obj.getString(JsonKey.categoryId.toString());
        genre.categoryName = obj.getString(JsonKey.categoryName.toString());
        genre.categoryType = obj.getString(JsonKey.categoryType.toString());
        genre.categoryImageUrl = obj.getString(JsonKey.categoryImageUrl.toString());
        genre.focusedYn = obj.getString(JsonKey.focusedYn.toString());
        genre.focusedProductId = obj.getInt(JsonKey.focusedProductId.toString());

        return genre;
    }

    /**
     * On success the four parts are read in this order: purchaseData, product,
     * relevantProductList, hdSupportDevices. All are required, so a detail response without
     * purchaseData fails before the product is looked at.
     */
    public static CommonStructure.ProductInfo parseProductInfo(Context context, String jsonData) throws JSONException {
        CommonStructure.ProductInfo productInfo = new CommonStructure.ProductInfo();

        JSONObject rootObject = new JSONObject(jsonData);
        productInfo.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        productInfo.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        productInfo.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (productInfo.resultCode == 0) {
            logParserOutput(jsonData, "parserProductInfo");
            // purchaseData must be a JSON object. A JSON null or a missing key throws instead of
            // leaving purchaseData unset.
            JSONObject purchaseDataObject = rootObject.getJSONObject(JsonKey.purchaseData.toString());
            productInfo.purchaseData = parsePurchaseData(purchaseDataObject);

            JSONObject productObject = rootObject.getJSONObject(JsonKey.product.toString());
            productInfo.product = parseProduct(context, productObject);

            JSONObject relevantProductObject = rootObject.getJSONObject(JsonKey.relevantProductList.toString());
            productInfo.relevantProductList = parseRelevantProductList(context, relevantProductObject);

            JSONArray hdSupportDevicesObject = rootObject.getJSONArray(JsonKey.hdSupportDevices.toString());
            for (int index = 0; index < hdSupportDevicesObject.length(); index++) {
                JSONObject hdSupportDevices = hdSupportDevicesObject.getJSONObject(index);
                productInfo.hdSupportDevices.add(parseHdDevice(hdSupportDevices));
            }
        } else {
            logErrorOutput(jsonData, "parserProductInfo");
        }

        return productInfo;
    }

    /**
     * Unlike the other public parsers, the success branch writes nothing to the log. Only failures
     * reach logErrorOutput.
     */
    public static CommonStructure.GenreGroup parseProductAllInfo(Context context, String jsonData) throws JSONException {
        CommonStructure.GenreGroup productAllInfo = new CommonStructure.GenreGroup();

        JSONObject rootObject = new JSONObject(jsonData);
        productAllInfo.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        productAllInfo.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        productAllInfo.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (productAllInfo.resultCode == 0) {
            productAllInfo.categoryCount = rootObject.getInt(JsonKey.categoryCount.toString());

            // categoryCount is read separately from the array. The loop follows the array's own
            // length, so the two may differ without error.
            JSONArray categoryWithProductsList = rootObject.getJSONArray(JsonKey.list.toString());
            for (int index = 0; index < categoryWithProductsList.length(); index++) {
                JSONObject categoryInfoObject = categoryWithProductsList.getJSONObject(index);
                productAllInfo.categoryList.add(parseCategoryWithProducts(context, categoryInfoObject));
            }
        } else {
            logErrorOutput(jsonData, "parserProductAllInfo");
        }

        return productAllInfo;
    }

    /**
     * productTypeCode and categoryImageUrl are read here. The
     * productList array is required.
     */
    private static CommonStructure.ArtworkInfo parseCategoryWithProducts(Context context, JSONObject obj) throws JSONException {
        CommonStructure.ArtworkInfo productAllInfo = new CommonStructure.ArtworkInfo();

        productAllInfo.categoryId = obj.getString(JsonKey.categoryId.toString());
        productAllInfo.categoryName = obj.getString(JsonKey.categoryName.toString());
        productAllInfo.categoryType = obj.getString(JsonKey.categoryType.toString());
        productAllInfo.productTypeCode = obj.getString(JsonKey.productTypeCode.toString());
        productAllInfo.categoryImageUrl = obj.getString(JsonKey.categoryImageUrl.toString());
        productAllInfo.focusedYn = obj.getString(JsonKey.focusedYn.toString());
        productAllInfo.focusedProductId = obj.getInt(JsonKey.focusedProductId.toString());

        JSONArray productList = obj.getJSONArray(JsonKey.productList.toString());
        for (int index = 0; index < productList.length(); index++) {
            JSONObject productInfo = productList.getJSONObject(index);
            // Product entries are parsed with cacheMode true, unlike the related-product and
            // store-list paths, which pass false or the caller's flag.
            productAllInfo.productList.add(parseContentsList(context, productInfo, true));
        }

        return productAllInfo;
    }

    /**
     * Search results use the ScheduleInfo type, like parseStoreList, but fill only the paging
     * numbers and contentsList. listTitle and noticeList are never read here.
     */
    public static CommonStructure.ScheduleInfo parseOspSearch(Context context, String jsonData) throws JSONException {
        CommonStructure.ScheduleInfo ospSearchInfo = new CommonStructure.ScheduleInfo();

        JSONObject rootObject = new JSONObject(jsonData);
        ospSearchInfo.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        ospSearchInfo.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        ospSearchInfo.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (ospSearchInfo.resultCode == 0) {
            logParserOutput(jsonData, "parserOspSearch");
            ospSearchInfo.totalCount = rootObject.getInt(JsonKey.totalCount.toString());
            ospSearchInfo.startNum = rootObject.getInt(JsonKey.startNum.toString());
            ospSearchInfo.endNum = rootObject.getInt(JsonKey.endNum.toString());

            JSONArray productList = rootObject.getJSONArray(JsonKey.list.toString());
            for (int index = 0; index < productList.length(); index++) {
                JSONObject productListObject = productList.getJSONObject(index);
                ospSearchInfo.contentsList.add(parseOspContents(context, productListObject));
            }
        } else {
            logErrorOutput(jsonData, "parserOspSearch");
        }

        return ospSearchInfo;
    }

    /**
     * Fills only the fields listed here, and every other ContentsList field keeps its default.
     * categoryId is read from categoryId as a String. No pricing or caption lists are
     * parsed.
     */
    private static CommonStructure.ContentsList parseOspContents(Context context, JSONObject obj) throws JSONException {
        CommonStructure.ContentsList contentsList = new CommonStructure.ContentsList();
        contentsList.productId = obj.getInt(JsonKey.productId.toString());
        contentsList.productTitle = obj.getString(JsonKey.productTitle.toString());
        contentsList.releaseDate = obj.getString(JsonKey.releaseDate.toString());
        contentsList.thumbnailUrl = obj.getString(JsonKey.thumbnailUrl.toString());
        // iconUrl is required in search results, although parseContentsList never reads it.
        contentsList.iconUrl = obj.getString(JsonKey.iconUrl.toString());
        contentsList.genre = obj.getString(JsonKey.genre.toString());
        contentsList.actor = obj.getString(JsonKey.actor.toString());
        contentsList.director = obj.getString(JsonKey.director.toString());
        contentsList.mpaaRating = obj.getString(JsonKey.mpaaRating.toString());
        contentsList.ratingImageUrl = obj.getString(JsonKey.ratingImageUrl.toString());
        contentsList.hdmiYn = obj.getString(JsonKey.hdmiYn.toString());
        contentsList.categoryId = obj.getString(JsonKey.categoryId.toString());
        contentsList.wfdYn = obj.getString(JsonKey.wfdYn.toString());
        contentsList.productType = obj.getString(JsonKey.productType.toString());
        contentsList.trailerUrl = obj.getString(JsonKey.trailerUrl.toString());

        JSONArray mediaFormatList = obj.getJSONArray(JsonKey.formatList.toString());
        for (int index = 0; index < mediaFormatList.length(); index++) {
            JSONObject mediaFormatObject = mediaFormatList.getJSONObject(index);
            String formatCode = mediaFormatObject.getString(JsonKey.typeCode.toString());
            boolean isTablet = formatCode.equals("03");
            boolean isMobile = formatCode.equals("02");
            boolean isLegacy = formatCode.equals("01");
            // Same format filter as parseContentsList: codes 01 to 03 are always kept, and 21 is
            // kept only for a nonzero screen layout code.
            if (isTablet || isMobile || isLegacy || (formatCode.equals("21") && NetworkUtil.getScreenLayoutCode(context) != 0)) {
                contentsList.formatList.add(parseFormatList(mediaFormatObject, false));
            }
        }

        return contentsList;
    }

    /**
     * Reads the purchase summary attached to a product detail. Both order ids are read as long and
     * rentDays as int, and all five keys are required.
     */
    private static CommonStructure.PurchaseData parsePurchaseData(JSONObject obj) throws JSONException {
        CommonStructure.PurchaseData purchaseDataInfo = new CommonStructure.PurchaseData();
        purchaseDataInfo.orderId = obj.getLong(JsonKey.orderId.toString());
        purchaseDataInfo.orderItemId = obj.getLong(JsonKey.orderItemId.toString());
        purchaseDataInfo.pricingTypeCode = obj.getString(JsonKey.pricingTypeCode.toString());
        purchaseDataInfo.dueDate = obj.getString(JsonKey.dueDate.toString());
        purchaseDataInfo.rentDays = obj.getInt(JsonKey.rentDays.toString());

        return purchaseDataInfo;
    }

    /**
     * Reads a purchase confirmation. On success the order, price and date fields are required, and
     * so are two arrays: list, read into payments, and couponIssueMessages.
     */
    public static CommonStructure.ProductPurchaseRequest parseProductPurchaseRequest(String jsonData) throws JSONException {
        CommonStructure.ProductPurchaseRequest productPurchaseRequestInfo = new CommonStructure.ProductPurchaseRequest();

        JSONObject rootObject = new JSONObject(jsonData);
        productPurchaseRequestInfo.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        productPurchaseRequestInfo.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        productPurchaseRequestInfo.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (productPurchaseRequestInfo.resultCode == 0) {
            logParserOutput(jsonData, "parserProductPurchaseRequest");
            productPurchaseRequestInfo.orderId = rootObject.getLong(JsonKey.orderId.toString());
            productPurchaseRequestInfo.orderItemId = rootObject.getLong(JsonKey.orderItemId.toString());
            productPurchaseRequestInfo.orderStatus = rootObject.getString(JsonKey.orderStatus.toString());
            productPurchaseRequestInfo.productId = rootObject.getInt(JsonKey.productId.toString());
            productPurchaseRequestInfo.pricingTypeCode = rootObject.getString(JsonKey.pricingTypeCode.toString());
            // purchaseDate keeps the raw text and purchaseDateTime holds the normalized form. Both
            // are read from the same purchaseDate key.
            productPurchaseRequestInfo.purchaseDate = rootObject.getString(JsonKey.purchaseDate.toString());
            productPurchaseRequestInfo.purchaseDateTime = CommonUtils.convertUtcToLocal(rootObject.getString(JsonKey.purchaseDate.toString()));
            productPurchaseRequestInfo.netPrice = rootObject.getDouble(JsonKey.netPrice.toString());
            productPurchaseRequestInfo.taxPrice = rootObject.getDouble(JsonKey.taxPrice.toString());
            productPurchaseRequestInfo.grossPrice = rootObject.getDouble(JsonKey.grossPrice.toString());
            productPurchaseRequestInfo.costAmount = rootObject.getDouble(JsonKey.costAmount.toString());
            // additionalCostSeq is read as a double here and in parseUserPurchaseProductInfo, so
            // an integer value in the JSON arrives as a whole-number double.
            productPurchaseRequestInfo.additionalCostSeq = rootObject.getDouble(JsonKey.additionalCostSeq.toString());
            productPurchaseRequestInfo.dueDate = rootObject.getString(JsonKey.dueDate.toString());
            productPurchaseRequestInfo.message = rootObject.getString(JsonKey.message.toString());

            // Payment entries come from the generic list key. Each needs paymentMethod, a numeric
            // paymentAmount and cardNumber.
            JSONArray itemsObject = rootObject.getJSONArray(JsonKey.list.toString());
            for (int index = 0; index < itemsObject.length(); index++) {
                JSONObject itemsInfo = itemsObject.getJSONObject(index);
                productPurchaseRequestInfo.payments.add(parsePaymentInfo(itemsInfo));
            }

            JSONArray couponIssueObject = rootObject.getJSONArray(JsonKey.couponIssueMessages.toString());
            for (int index = 0; index < couponIssueObject.length(); index++) {
                JSONObject couponIssueInfo = couponIssueObject.getJSONObject(index);
                productPurchaseRequestInfo.couponIssueMessages.add(parseCouponIssue(couponIssueInfo));
            }
        } else {
            logErrorOutput(jsonData, "parserProductPurchaseRequest");
        }

        return productPurchaseRequestInfo;
    }

    /**
     * All three keys are required. paymentAmount goes through getDouble, so a numeric string is
     * accepted as well as a number.
     */
    private static CommonStructure.PriceInfo parsePaymentInfo(JSONObject obj) throws JSONException {
        CommonStructure.PriceInfo priceInfo = new CommonStructure.PriceInfo();
        priceInfo.paymentMethod = obj.getString(JsonKey.paymentMethod.toString());
        priceInfo.paymentAmount = obj.getDouble(JsonKey.paymentAmount.toString());
        priceInfo.cardNumber = obj.getString(JsonKey.cardNumber.toString());

        return priceInfo;
    }

    /**
     * On success all five download fields are required. The keys are spelled downloadURL and
     * indexURL but captionUrl. fileSize is required here, unlike in parseFormatList.
     */
    public static CommonStructure.EpisodeInfo parseProductDownloadUrl(String jsonData) throws JSONException {
        CommonStructure.EpisodeInfo productDownloadInfo = new CommonStructure.EpisodeInfo();

        JSONObject rootObject = new JSONObject(jsonData);
        productDownloadInfo.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        productDownloadInfo.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        productDownloadInfo.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (productDownloadInfo.resultCode == 0) {
            logParserOutput(jsonData, "parserProductDownloadUrl");
            productDownloadInfo.contentId = rootObject.getString(JsonKey.contentId.toString());
            productDownloadInfo.downloadUrl = rootObject.getString(JsonKey.downloadURL.toString());
            productDownloadInfo.indexUrl = rootObject.getString(JsonKey.indexURL.toString());
            productDownloadInfo.captionUrl = rootObject.getString(JsonKey.captionUrl.toString());
            productDownloadInfo.fileSize = rootObject.getLong(JsonKey.fileSize.toString());
        } else {
            logErrorOutput(jsonData, "parserProductDownloadUrl");
        }

        return productDownloadInfo;
    }

    /**
     * On success two coupon arrays are read first, then the account fields, then hdSupportDevices.
     * All are required, so an empty array must still be present for the sign-in result to parse.
     */
    public static CommonStructure.CastInfo parseSignInResult(String jsonData) throws JSONException {
        CommonStructure.CastInfo signInInfo = new CommonStructure.CastInfo();

        JSONObject rootObject = new JSONObject(jsonData);
        signInInfo.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        signInInfo.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        signInInfo.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (signInInfo.resultCode == 0) {
            logParserOutput(jsonData, "parserSignInResult");
            JSONArray couponIssueObject = rootObject.getJSONArray(JsonKey.couponIssueMessages.toString());
            for (int index = 0; index < couponIssueObject.length(); index++) {
                JSONObject couponIssueInfo = couponIssueObject.getJSONObject(index);
                signInInfo.couponIssueMessages.add(parseCouponIssue(couponIssueInfo));
            }

            JSONArray couponNoticeObject = rootObject.getJSONArray(JsonKey.couponNoticeMessages.toString());
            for (int index = 0; index < couponNoticeObject.length(); index++) {
                JSONObject couponNoticeInfo = couponNoticeObject.getJSONObject(index);
                signInInfo.couponNoticeMessages.add(parseCouponNotice(couponNoticeInfo));
            }

            signInInfo.userId = rootObject.getString(JsonKey.userId.toString());
            // blackListCheck, deviceRegistResult and ratingLevel must be integers.
            // hdAvailableDevice is read as a string.
            signInInfo.blackListCheck = rootObject.getInt(JsonKey.blackListCheck.toString());
            signInInfo.deviceRegistResult = rootObject.getInt(JsonKey.deviceRegistResult.toString());
            signInInfo.hdAvailableDevice = rootObject.getString(JsonKey.hdAvailableDevice.toString());
            signInInfo.ratingLevel = rootObject.getInt(JsonKey.ratingLevel.toString());

            JSONArray hdSupportDevicesObject = rootObject.getJSONArray(JsonKey.hdSupportDevices.toString());
            for (int index = 0; index < hdSupportDevicesObject.length(); index++) {
                JSONObject hdSupportDevices = hdSupportDevicesObject.getJSONObject(index);
                signInInfo.hdSupportDevices.add(parseHdDevice(hdSupportDevices));
            }
        } else {
            logErrorOutput(jsonData, "parserSignInResult");
        }

        return signInInfo;
    }

    /**
     * Requires couponNoticeMessage. It is shared by parseSignInResult and parseGetNotification.
     */
    private static CommonStructure.CouponNotice parseCouponNotice(JSONObject obj) throws JSONException {
        CommonStructure.CouponNotice couponNotice = new CommonStructure.CouponNotice();
        couponNotice.couponNoticeMessage = obj.getString(JsonKey.couponNoticeMessage.toString());

        return couponNotice;
    }

    /**
     * Requires couponIssueMessage, transactionType and an integer availableCount. It is shared by
     * the purchase, sign-in, register-device and notification parsers.
     */
    private static CommonStructure.RatingInfo parseCouponIssue(JSONObject obj) throws JSONException {
        CommonStructure.RatingInfo couponIssue = new CommonStructure.RatingInfo();
        couponIssue.couponIssueMessage = obj.getString(JsonKey.couponIssueMessage.toString());
        couponIssue.transactionType = obj.getString(JsonKey.transactionType.toString());
        couponIssue.availableCount = obj.getInt(JsonKey.availableCount.toString());

        return couponIssue;
    }

    /**
     * Requires deviceNickname, deviceId and tzSupportYn, all as strings. It is shared by
     * parseProductInfo, parseSignInResult and parseRemoveDevice.
     */
    private static CommonStructure.LocaleInfo parseHdDevice(JSONObject obj) throws JSONException {
        CommonStructure.LocaleInfo hdSupportList = new CommonStructure.LocaleInfo();
        hdSupportList.deviceNickname = obj.getString(JsonKey.deviceNickname.toString());
        hdSupportList.deviceId = obj.getString(JsonKey.deviceId.toString());
        hdSupportList.tzSupportYn = obj.getString(JsonKey.tzSupportYn.toString());

        return hdSupportList;
    }

    /**
     * Each list entry needs productId, productTitle, thumbnailUrl and newEpisodeCount.
     * parseGetNotification reuses the same item parser.
     */
    public static CommonStructure.TrailerGroup parseNewEpisode(String jsonData) throws JSONException {
        CommonStructure.TrailerGroup newEpisode = new CommonStructure.TrailerGroup();

        JSONObject rootObject = new JSONObject(jsonData);
        newEpisode.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        newEpisode.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        newEpisode.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (newEpisode.resultCode == 0) {
            logParserOutput(jsonData, "parserNewEpisode");
            newEpisode.totalCount = rootObject.getInt(JsonKey.totalCount.toString());
            newEpisode.startNum = rootObject.getInt(JsonKey.startNum.toString());
            newEpisode.endNum = rootObject.getInt(JsonKey.endNum.toString());

            JSONArray productList = rootObject.getJSONArray(JsonKey.list.toString());
            for (int index = 0; index < productList.length(); index++) {
                JSONObject productListObject = productList.getJSONObject(index);
                // Each element becomes a ThumbnailInfo through parseNewEpisodeItem, in array
                // order.
                newEpisode.newEpisodes.add(parseNewEpisodeItem(productListObject));
            }
        } else {
            logErrorOutput(jsonData, "parserNewEpisode");
        }

        return newEpisode;
    }

    private static CommonStructure.ThumbnailInfo parseNewEpisodeItem(JSONObject obj) throws JSONException {
        CommonStructure.ThumbnailInfo newEpisodeItem = new CommonStructure.ThumbnailInfo();

        newEpisodeItem.productId = obj.getInt(JsonKey.productId.toString());
        newEpisodeItem.productTitle = obj.getString(JsonKey.productTitle.toString());
        newEpisodeItem.thumbnailUrl = obj.getString(JsonKey.thumbnailUrl.toString());
        // The count comes from the key newEpCnt, not from a key named newEpisodeCount.
        newEpisodeItem.newEpisodeCount = obj.getInt(JsonKey.newEpCnt.toString());

        return newEpisodeItem;
    }

    /**
     * On success the paging numbers and the list array are required, and each element goes through
     * parsePaymentMethodItem.
     */
    public static CommonStructure.SeasonInfo parsePaymentMethodList(String jsonData) throws JSONException {
        CommonStructure.SeasonInfo paymentMethodList = new CommonStructure.SeasonInfo();

        JSONObject rootObject = new JSONObject(jsonData);
        paymentMethodList.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        paymentMethodList.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        paymentMethodList.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (paymentMethodList.resultCode == 0) {
            logParserOutput(jsonData, "parserPaymentMethod");
            paymentMethodList.totalCount = rootObject.getInt(JsonKey.totalCount.toString());
            paymentMethodList.startNum = rootObject.getInt(JsonKey.startNum.toString());
            paymentMethodList.endNum = rootObject.getInt(JsonKey.endNum.toString());

            JSONArray paymentMethodObject = rootObject.getJSONArray(JsonKey.list.toString());
            for (int index = 0; index < paymentMethodObject.length(); index++) {
                JSONObject paymentMethodInfo = paymentMethodObject.getJSONObject(index);
                paymentMethodList.paymentMethods.add(parsePaymentMethodItem(paymentMethodInfo));
            }
        } else {
            logErrorOutput(jsonData, "parserPaymentMethod");
        }

        return paymentMethodList;
    }

    /**
     * Every key here is required. availableMethodYn is read as an int despite its name,
     * promotionId is read as a String (parsePricingTypeList reads it as an int), and minAmount
     * must be an integer.
     */
    private static CommonStructure.AssetInfo parsePaymentMethodItem(JSONObject obj) throws JSONException {
        CommonStructure.AssetInfo paymentMethodItem = new CommonStructure.AssetInfo();

        paymentMethodItem.userPaymentMethodId = obj.getLong(JsonKey.userPaymentMethodId.toString());
        paymentMethodItem.paymentMethod = obj.getString(JsonKey.paymentMethod.toString());
        paymentMethodItem.availableMethodYn = obj.getInt(JsonKey.availableMethodYn.toString());
        paymentMethodItem.imageUrl = obj.getString(JsonKey.imageUrl.toString());
        paymentMethodItem.cardTypeCode = obj.getString(JsonKey.cardTypeCode.toString());
        paymentMethodItem.cardNumber = obj.getString(JsonKey.cardNumber.toString());
        paymentMethodItem.newCardYn = obj.getString(JsonKey.newCardYn.toString());
        paymentMethodItem.balance = obj.getDouble(JsonKey.balance.toString());
        // expirationDate is stored only in normalized form, taken from the expirationDate key.
        paymentMethodItem.expirationDate = CommonUtils.convertUtcToLocal(obj.getString(JsonKey.expirationDate.toString()));
        paymentMethodItem.fakeCardYn = obj.getString(JsonKey.fakeCardYn.toString());
        paymentMethodItem.promotionId = obj.getString(JsonKey.promotionId.toString());
        paymentMethodItem.promotionName = obj.getString(JsonKey.promotionName.toString());
        paymentMethodItem.promotionDesc = obj.getString(JsonKey.promotionDesc.toString());
        paymentMethodItem.minAmount = obj.getInt(JsonKey.minAmount.toString());
        paymentMethodItem.transactionType = obj.getString(JsonKey.transactionType.toString());

        return paymentMethodItem;
    }

    /**
     * paymentMethodId and the three paging numbers are required on success. Whether list is read
     * depends on totalCount.
     */
    public static CommonStructure.ListPage parseSupportCardTypeList(String jsonData) throws JSONException {
        CommonStructure.ListPage itemList = new CommonStructure.ListPage();

        JSONObject rootObject = new JSONObject(jsonData);
        itemList.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        itemList.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        itemList.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (itemList.resultCode == 0) {
            logParserOutput(jsonData, "parserSystemSupportCardType");
            itemList.paymentMethodId = rootObject.getInt(JsonKey.paymentMethodId.toString());
            itemList.totalCount = rootObject.getInt(JsonKey.totalCount.toString());
            itemList.startNum = rootObject.getInt(JsonKey.startNum.toString());
            itemList.endNum = rootObject.getInt(JsonKey.endNum.toString());
            // A totalCount of 0 or less sets imgList to null without looking at list, even if the
            // array is present. Otherwise the loop follows the array's length, not totalCount.
            // Example: totalCount 3 with a two-element list gives two entries, and totalCount 0
            // gives null.
            if (itemList.totalCount > 0) {
                JSONArray itemArray = rootObject.getJSONArray(JsonKey.list.toString());
                for (int index = 0; index < itemArray.length(); index++) {
                    JSONObject itemObject = itemArray.getJSONObject(index);
                    itemList.imgList.add(parseCardType(itemObject));
                }
            } else {
                itemList.imgList = null;
            }
        } else {
            logErrorOutput(jsonData, "parserSystemSupportCardType");
        }

        return itemList;
    }

    /**
     * imgSrc is taken from the imageUrl key. cardTypeCode, cardName and imageUrl are all required.
     */
    private static CommonStructure.SimpleItem parseCardType(JSONObject obj) throws JSONException {
        CommonStructure.SimpleItem item = new CommonStructure.SimpleItem();

        item.cardTypeCode = obj.getString(JsonKey.cardTypeCode.toString());
        item.cardName = obj.getString(JsonKey.cardName.toString());
        item.imgSrc = obj.getString(JsonKey.imageUrl.toString());

        return item;
    }

    /**
     * On success all seven fields are required. tokenId is filled from the paymentId key, and
     * retryCount must be an integer.
     */
    public static CommonStructure.ScheduledRecord parseInicisPurchaseResult(String jsonData) throws JSONException {
        CommonStructure.ScheduledRecord purchaseResult = new CommonStructure.ScheduledRecord();

        JSONObject rootObject = new JSONObject(jsonData);
        purchaseResult.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        purchaseResult.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        purchaseResult.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (purchaseResult.resultCode == 0) {
            logParserOutput(jsonData, "pserserInicisPurchaseResult");
            purchaseResult.orderId = rootObject.getLong(JsonKey.orderId.toString());
            purchaseResult.orderItemId = rootObject.getLong(JsonKey.orderItemId.toString());
            purchaseResult.tokenId = rootObject.getString(JsonKey.paymentId.toString());
            purchaseResult.productId = rootObject.getInt(JsonKey.productId.toString());
            purchaseResult.merchantId = rootObject.getString(JsonKey.merchantId.toString());
            purchaseResult.pHubUrl = rootObject.getString(JsonKey.pHubUrl.toString());
            purchaseResult.retryCount = rootObject.getInt(JsonKey.retryCount.toString());
        } else {
            logErrorOutput(jsonData, "pserserInicisPurchaseResult");
        }

        return purchaseResult;
    }

    /**
     * On success the paging numbers and list are required, and each element is parsed by
     * parseUserPurchase, which needs the context for the format filter.
     */
    public static CommonStructure.PagedList parseUserPurchases(Context context, String jsonData) throws JSONException {
        CommonStructure.PagedList purchasesList = new CommonStructure.PagedList();

        JSONObject rootObject = new JSONObject(jsonData);
        purchasesList.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        purchasesList.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        purchasesList.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (purchasesList.resultCode == 0) {
            logParserOutput(jsonData, "parserUserPurchases");
            purchasesList.totalCount = rootObject.getInt(JsonKey.totalCount.toString());
            purchasesList.startNum = rootObject.getInt(JsonKey.startNum.toString());
            purchasesList.endNum = rootObject.getInt(JsonKey.endNum.toString());

            JSONArray purchasesArray = rootObject.getJSONArray(JsonKey.list.toString());
            for (int index = 0; index < purchasesArray.length(); index++) {
                JSONObject purchaseObject = purchasesArray.getJSONObject(index);
                purchasesList.list.add(parseUserPurchase(context, purchaseObject));
            }
        } else {
            logErrorOutput(jsonData, "parserUserPurchases");
        }

        return purchasesList;
    }

    /**
     * Every key is required. userRating is read as a String here, while parseContentsList reads it
     * as an int.
     */
    private static CommonStructure.EventItem parseUserPurchase(Context context, JSONObject obj) throws JSONException {
        CommonStructure.EventItem userPurchase = new CommonStructure.EventItem();

        userPurchase.orderId = obj.getLong(JsonKey.orderId.toString());
        userPurchase.orderItemId = obj.getLong(JsonKey.orderItemId.toString());
        userPurchase.orderStatus = obj.getString(JsonKey.orderStatus.toString());
        userPurchase.license = obj.getInt(JsonKey.license.toString());
        userPurchase.paymentMethod = obj.getString(JsonKey.paymentMethod.toString());
        userPurchase.cardNumber = obj.getString(JsonKey.cardNumber.toString());
        userPurchase.netPrice = obj.getDouble(JsonKey.netPrice.toString());
        userPurchase.taxPrice = obj.getDouble(JsonKey.taxPrice.toString());
        userPurchase.grossPrice = obj.getDouble(JsonKey.grossPrice.toString());
        userPurchase.pricingTypeCode = obj.getString(JsonKey.pricingTypeCode.toString());
        userPurchase.productId = obj.getInt(JsonKey.productId.toString());
        userPurchase.productTitle = obj.getString(JsonKey.productTitle.toString());
        userPurchase.parentProductId = obj.getInt(JsonKey.parentProductId.toString());
        userPurchase.parentProductTitle = obj.getString(JsonKey.parentProductTitle.toString());
        userPurchase.lastEpisodeYn = obj.getString(JsonKey.lastEpisodeYn.toString());
        userPurchase.releaseDate = obj.getString(JsonKey.releaseDate.toString());
        userPurchase.thumbnailUrl = obj.getString(JsonKey.thumbnailUrl.toString());
        userPurchase.promoUrl = obj.getString(JsonKey.promoUrl.toString());
        userPurchase.largePosterUrl = obj.getString(JsonKey.largePosterUrl.toString());
        userPurchase.mpaaRating = obj.getString(JsonKey.mpaaRating.toString());
        userPurchase.ratingImageUrl = obj.getString(JsonKey.ratingImageUrl.toString());
        userPurchase.userRating = obj.getString(JsonKey.userRating.toString());
        userPurchase.runningTime = obj.getString(JsonKey.runningTime.toString());
        userPurchase.synopsis = obj.getString(JsonKey.synopsis.toString());
        userPurchase.actor = obj.getString(JsonKey.actor.toString());
        userPurchase.director = obj.getString(JsonKey.director.toString());
        userPurchase.genre = obj.getString(JsonKey.genre.toString());
        // The raw purchaseDate text goes to purchaseDateLong and the converted text to
        // purchaseDate. In parseMymediaItem the converted form is stored in purchaseDate too, but
        // the raw form goes to purchaseDateTime.
        userPurchase.purchaseDateLong = obj.getString(JsonKey.purchaseDate.toString());
        userPurchase.purchaseDate = CommonUtils.convertUtcToLocal(obj.getString(JsonKey.purchaseDate.toString()));
        userPurchase.dueDate = obj.getString(JsonKey.dueDate.toString());

        JSONArray mediaFormatList = obj.getJSONArray(JsonKey.formatList.toString());
        for (int index = 0; index < mediaFormatList.length(); index++) {
            JSONObject mediaFormatObject = mediaFormatList.getJSONObject(index);
            String formatCode = mediaFormatObject.getString(JsonKey.typeCode.toString());
            boolean isTablet = formatCode.equals("03");
            boolean isMobile = formatCode.equals("02");
            boolean isLegacy = formatCode.equals("01");
            if (isTablet || isMobile || isLegacy || (formatCode.equals("21") && NetworkUtil.getScreenLayoutCode(context) != 0)) {
                userPurchase.formatList.add(parseFormatList(mediaFormatObject, false));
            }
        }

        return userPurchase;
    }

    /**
     * On success the paging numbers and list are required, and each element becomes a ProductEntry
     * through parseMymediaItem.
     */
    public static CommonStructure.GenreList parseMymedia(Context context, String jsonData) throws JSONException {
        CommonStructure.GenreList myMedia = new CommonStructure.GenreList();

        JSONObject rootObject = new JSONObject(jsonData);
        myMedia.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        myMedia.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        myMedia.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (myMedia.resultCode == 0) {
            logParserOutput(jsonData, "parserMymedia");
            myMedia.totalCount = rootObject.getInt(JsonKey.totalCount.toString());
            myMedia.startNum = rootObject.getInt(JsonKey.startNum.toString());
            myMedia.endNum = rootObject.getInt(JsonKey.endNum.toString());

            JSONArray myMediaArray = rootObject.getJSONArray(JsonKey.list.toString());
            for (int index = 0; index < myMediaArray.length(); index++) {
                JSONObject myMediaObject = myMediaArray.getJSONObject(index);
                myMedia.mediaList.add(parseMymediaItem(context, myMediaObject));
            }
        } else {
            logErrorOutput(jsonData, "parserMymedia");
        }

        return myMedia;
    }

    private static CommonStructure.ProductEntry parseMymediaItem(Context context, JSONObject obj) throws JSONException {
        CommonStructure.ProductEntry contentInfo = new CommonStructure.ProductEntry();
        contentInfo.orderId = obj.getLong(JsonKey.orderId.toString());
        contentInfo.orderItemId = obj.getLong(JsonKey.orderItemId.toString());
        contentInfo.license = obj.getInt(JsonKey.license.toString());
        contentInfo.pricingTypeCode = obj.getString(JsonKey.pricingTypeCode.toString());
        contentInfo.productId = obj.getInt(JsonKey.productId.toString());

        // Each saffron id has its own try block, and a missing or non-integer value becomes -1.
        // Example: saffronItemId present and saffronUserLicenseId absent gives the real item id
        // and a license id of -1.
        try {
            contentInfo.saffronItemId = obj.getInt(JsonKey.saffronItemId.toString());
        } catch (Exception e) {
            contentInfo.saffronItemId = -1;
        }

        try {
            contentInfo.saffronUserLicenseId = obj.getInt(JsonKey.saffronUserLicenseId.toString());
        } catch (Exception e) {
            contentInfo.saffronUserLicenseId = -1;
        }
        contentInfo.productTitle = obj.getString(JsonKey.productTitle.toString());
        contentInfo.productTypeCode = obj.getString(JsonKey.productTypeCode.toString());
        contentInfo.episodeTitle = obj.getString(JsonKey.episodeTitle.toString());
        contentInfo.parentProductId = obj.getInt(JsonKey.parentProductId.toString());
        contentInfo.parentProductTitle = obj.getString(JsonKey.parentProductTitle.toString());
        contentInfo.parentThumbnailUrl = obj.getString(JsonKey.parentThumbnailUrl.toString());
        contentInfo.seasonEpisodeNo = obj.getInt(JsonKey.seasonEpisodeNo.toString());
        contentInfo.lastEpisodeYn = obj.getString(JsonKey.lastEpisodeYn.toString());
        contentInfo.releaseDate = obj.getString(JsonKey.releaseDate.toString());
        // purchaseDateTime keeps the raw text and purchaseDate holds the result of
        // convertUtcToLocal, both taken from the same purchaseDate key.
        contentInfo.purchaseDateTime = obj.getString(JsonKey.purchaseDate.toString());
        contentInfo.purchaseDate = CommonUtils.convertUtcToLocal(obj.getString(JsonKey.purchaseDate.toString()));
        contentInfo.thumbnailUrl = obj.getString(JsonKey.thumbnailUrl.toString());
        contentInfo.promoUrl = obj.getString(JsonKey.promoUrl.toString());
        contentInfo.largePosterUrl = obj.getString(JsonKey.largePosterUrl.toString());
        contentInfo.mpaaRating = obj.getString(JsonKey.mpaaRating.toString());
        contentInfo.ratingImageUrl = obj.getString(JsonKey.ratingImageUrl.toString());
        contentInfo.userRating = obj.getString(JsonKey.userRating.toString());
        contentInfo.runningTime = obj.getString(JsonKey.runningTime.toString());
        contentInfo.actor = obj.getString(JsonKey.actor.toString());
        contentInfo.director = obj.getString(JsonKey.director.toString());
        contentInfo.genre = obj.getString(JsonKey.genre.toString());
        contentInfo.synopsis = obj.getString(JsonKey.synopsis.toString());
        contentInfo.dueDate = obj.getString(JsonKey.dueDate.toString());
        contentInfo.rentDays = obj.getInt(JsonKey.rentDays.toString());
        contentInfo.videoAttrTypeCode = obj.getString(JsonKey.videoAttrTypeCode.toString());
        contentInfo.availability = obj.getString(JsonKey.availability.toString());
        contentInfo.hdmiYn = obj.getString(JsonKey.hdmiYn.toString());
        contentInfo.wfdYn = obj.getString(JsonKey.wfdYn.toString());
        contentInfo.audioLanguage = obj.getString(JsonKey.audioLanguage.toString());
        contentInfo.archiveYn = obj.getString(JsonKey.archiveYn.toString());

        // pricingTypeList and formatList are required here, while captionLanguageList below is
        // optional and becomes null when it cannot be read.
        JSONArray pricingTypeList = obj.getJSONArray(JsonKey.pricingTypeList.toString());
        for (int index = 0; index < pricingTypeList.length(); index++) {
            JSONObject paymentTypeObject = pricingTypeList.getJSONObject(index);
            contentInfo.pricingTypeList.add(parsePricingTypeList(paymentTypeObject, false));
        }

        JSONArray mediaFormatList = obj.getJSONArray(JsonKey.formatList.toString());
        for (int index = 0; index < mediaFormatList.length(); index++) {
            JSONObject mediaFormatObject = mediaFormatList.getJSONObject(index);
            String formatCode = mediaFormatObject.getString(JsonKey.typeCode.toString());
            boolean isTablet = formatCode.equals("03");
            boolean isMobile = formatCode.equals("02");
            boolean isLegacy = formatCode.equals("01");
            if (isTablet || isMobile || isLegacy || (formatCode.equals("21") && NetworkUtil.getScreenLayoutCode(context) != 0)) {
                contentInfo.formatList.add(parseFormatList(mediaFormatObject, false));
            }
        }

        contentInfo.captionLanguageNames = "";
        try {
            JSONArray captionLanguageList = obj.getJSONArray(JsonKey.captionLanguageList.toString());
            for (int index = 0; index < captionLanguageList.length(); index++) {
                JSONObject captionLanguageObject = captionLanguageList.getJSONObject(index);
                contentInfo.captionLanguageList.add(parseCaptionLanguageList(captionLanguageObject, false));
                String captionString = contentInfo.captionLanguageList.get(index).captionLanguage;
                if (captionString != null && !captionString.equals("")) {
                    if (contentInfo.captionLanguageNames.equals("")) {
                        contentInfo.captionLanguageNames = captionString;
                    } else {
                        contentInfo.captionLanguageNames += "," + captionString;
                    }
                }
            }
        } catch (Exception e) {
            // As in parseContentsList, a failure keeps the names joined so far but discards the
            // list itself.
            contentInfo.captionLanguageList = null;
        }

        return contentInfo;
    }

    /**
     * On success the order and price fields are required, followed by a product object that is
     * parsed by parseUserPurchaseProduct. A missing product key throws after all the order fields
     * have been read.
     */
    public static CommonStructure.ShelfGroup parseUserPurchaseProductInfo(Context context, String jsonData) throws JSONException {
        CommonStructure.ShelfGroup productInfo = new CommonStructure.ShelfGroup();

        JSONObject rootObject = new JSONObject(jsonData);
        productInfo.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        productInfo.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        productInfo.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (productInfo.resultCode == 0) {
            logParserOutput(jsonData, "parserUserPurchaseProductInfo");
            productInfo.orderId = rootObject.getLong(JsonKey.orderId.toString());
            productInfo.orderItemId = rootObject.getLong(JsonKey.orderItemId.toString());
            productInfo.orderStatus = rootObject.getString(JsonKey.orderStatus.toString());
            productInfo.license = rootObject.getInt(JsonKey.license.toString());
            productInfo.pricingTypeCode = rootObject.getString(JsonKey.pricingTypeCode.toString());
            productInfo.netPrice = rootObject.getDouble(JsonKey.netPrice.toString());
            productInfo.taxPrice = rootObject.getDouble(JsonKey.taxPrice.toString());
            productInfo.grossPrice = rootObject.getDouble(JsonKey.grossPrice.toString());
            productInfo.costAmount = rootObject.getDouble(JsonKey.costAmount.toString());
            productInfo.additionalCostSeq = rootObject.getDouble(JsonKey.additionalCostSeq.toString());
            productInfo.dueDate = rootObject.getString(JsonKey.dueDate.toString());
            productInfo.paymentMethod = rootObject.getString(JsonKey.paymentMethod.toString());
            productInfo.rentDays = rootObject.getInt(JsonKey.rentDays.toString());
            productInfo.cardNumber = rootObject.getString(JsonKey.cardNumber.toString());

            JSONObject product = rootObject.getJSONObject(JsonKey.product.toString());
            productInfo.product = parseUserPurchaseProduct(context, product);
        } else {
            logErrorOutput(jsonData, "parserUserPurchaseProductInfo");
        }

        return productInfo;
    }

    /**
     * Every key is required except wfdYn. userRating and purchasePrice must be integers here.
     * captionLanguageList is required too, with no fallback.
     */
    private static CommonStructure.ShelfInfo parseUserPurchaseProduct(Context context, JSONObject obj) throws JSONException {
        CommonStructure.ShelfInfo productInfo = new CommonStructure.ShelfInfo();
        productInfo.productId = obj.getInt(JsonKey.productId.toString());
        productInfo.productTitle = obj.getString(JsonKey.productTitle.toString());
        productInfo.episodeTitle = obj.getString(JsonKey.episodeTitle.toString());
        productInfo.releaseDate = obj.getString(JsonKey.releaseDate.toString());
        productInfo.actor = obj.getString(JsonKey.actor.toString());
        productInfo.director = obj.getString(JsonKey.director.toString());
        productInfo.genre = obj.getString(JsonKey.genre.toString());
        productInfo.mpaaRating = obj.getString(JsonKey.mpaaRating.toString());
        productInfo.ratingImageUrl = obj.getString(JsonKey.ratingImageUrl.toString());
        productInfo.userRating = obj.getInt(JsonKey.userRating.toString());
        productInfo.productType = obj.getString(JsonKey.productType.toString());
        productInfo.runningTime = obj.getString(JsonKey.runningTime.toString());
        productInfo.availability = obj.getString(JsonKey.availability.toString());
        productInfo.hdmiYn = obj.getString(JsonKey.hdmiYn.toString());

        // wfdYn is optional and becomes null when absent. Every other field in this method throws
        // when it is missing.
        try {
            productInfo.wfdYn = obj.getString(JsonKey.wfdYn.toString());
        } catch (Exception e) {
            productInfo.wfdYn = null;
        }
        productInfo.synopsis = obj.getString(JsonKey.synopsis.toString());
        productInfo.thumbnailUrl = obj.getString(JsonKey.thumbnailUrl.toString());
        productInfo.promoUrl = obj.getString(JsonKey.promoUrl.toString());
        productInfo.largePosterUrl = obj.getString(JsonKey.largePosterUrl.toString());
        // purchaseDate keeps the raw text and purchaseDateTime holds the converted form, the same
        // pairing used in parseProductPurchaseRequest.
        productInfo.purchaseDate = obj.getString(JsonKey.purchaseDate.toString());
        productInfo.purchaseDateTime = CommonUtils.convertUtcToLocal(obj.getString(JsonKey.purchaseDate.toString()));
        productInfo.purchasePrice = obj.getInt(JsonKey.purchasePrice.toString());
        productInfo.audioLanguage = obj.getString(JsonKey.audioLanguage.toString());

        JSONArray mediaFormatList = obj.getJSONArray(JsonKey.formatList.toString());
        for (int index = 0; index < mediaFormatList.length(); index++) {
            JSONObject mediaFormatObject = mediaFormatList.getJSONObject(index);
            String formatCode = mediaFormatObject.getString(JsonKey.typeCode.toString());
            boolean isTablet = formatCode.equals("03");
            boolean isMobile = formatCode.equals("02");
            boolean isLegacy = formatCode.equals("01");
            if (isTablet || isMobile || isLegacy || (formatCode.equals("21") && NetworkUtil.getScreenLayoutCode(context) != 0)) {
                productInfo.formatList.add(parseFormatList(mediaFormatObject, false));
            }
        }

        productInfo.captionLanguageNames = "";
        // Not wrapped in a try block, unlike the other caption loops. A missing
        // captionLanguageList key throws out of parseUserPurchaseProductInfo instead of producing
        // a null list. Names are still joined with commas, skipping null or empty ones.
        JSONArray captionLanguageList = obj.getJSONArray(JsonKey.captionLanguageList.toString());
        for (int index = 0; index < captionLanguageList.length(); index++) {
            JSONObject captionLanguageObject = captionLanguageList.getJSONObject(index);
            productInfo.captionLanguageList.add(parseCaptionLanguageList(captionLanguageObject, false));
            String captionString = productInfo.captionLanguageList.get(index).captionLanguage;
            if (captionString != null && !captionString.equals("")) {
                if (productInfo.captionLanguageNames.equals("")) {
                    productInfo.captionLanguageNames = captionString;
                } else {
                    productInfo.captionLanguageNames += "," + captionString;
                }
            }
        }

        return productInfo;
    }

    /**
     * On success the deletion period, the converted lastRemovalDate, the paging numbers and the
     * device list are all required. Each device goes through parseUserDevice.
     */
    public static CommonStructure.DownloadTask parseUserDeviceInfo(String jsonData) throws JSONException {
        CommonStructure.DownloadTask userDeviceInfo = new CommonStructure.DownloadTask();

        JSONObject rootObject = new JSONObject(jsonData);
        userDeviceInfo.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        userDeviceInfo.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        userDeviceInfo.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (userDeviceInfo.resultCode == 0) {
            logParserOutput(jsonData, "parserUserDeviceInfo");
            userDeviceInfo.deletePeriod = rootObject.getInt(JsonKey.deletePeriod.toString());
            userDeviceInfo.lastRemovalDate = CommonUtils.convertUtcToLocal(rootObject.getString(JsonKey.lastRemovalDate.toString()));
            userDeviceInfo.totalCount = rootObject.getInt(JsonKey.totalCount.toString());
            userDeviceInfo.startNum = rootObject.getInt(JsonKey.startNum.toString());
            userDeviceInfo.endNum = rootObject.getInt(JsonKey.endNum.toString());

            JSONArray deviceArray = rootObject.getJSONArray(JsonKey.list.toString());
            for (int index = 0; index < deviceArray.length(); index++) {
                JSONObject deviceObject = deviceArray.getJSONObject(index);
                userDeviceInfo.deviceList.add(parseUserDevice(deviceObject));
            }
        } else {
            logErrorOutput(jsonData, "parserUserDeviceInfo");
        }

        return userDeviceInfo;
    }

    /**
     * deviceNickname and deviceId are required and are read before the uid. The uid step never
     * throws out of this method, but the four fields after it are still required.
     */
    private static CommonStructure.UserDevice parseUserDevice(JSONObject obj) throws JSONException {
        CommonStructure.UserDevice userDevice = new CommonStructure.UserDevice();
        userDevice.deviceNickname = obj.getString(JsonKey.deviceNickname.toString());
        userDevice.deviceId = obj.getString(JsonKey.deviceId.toString());

        // deviceUid는 Base64로 인코딩된 암호문이므로 복호화하여 저장
        try {
            DeviceUidCipher cipher = new DeviceUidCipher();
            // The deviceUid string is Base64-decoded without line wrapping, then turned into a
            // String by DeviceUidCipher.bytesToString and passed to decrypt. A missing key, bad
            // Base64 or a failure to construct the cipher lands in the outer catch and leaves
            // deviceUid at its default.
            String encodedUid = DeviceUidCipher.bytesToString(Base64.decode(obj.getString(JsonKey.deviceUid.toString()), Base64.NO_WRAP));
            String deviceUid;
            try {
                // The decrypted bytes become a String with the platform default charset, and trim
                // removes any leading or trailing whitespace or control characters. A decrypt
                // failure sets deviceUid to null and the rest of the device is still parsed.
                deviceUid = new String(cipher.decrypt(encodedUid)).trim();
            } catch (Exception e) {
                e.printStackTrace();
                deviceUid = null;
            }
            userDevice.deviceUid = deviceUid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        userDevice.connectedYn = obj.getString(JsonKey.connectedYn.toString());
        userDevice.deviceStatus = obj.getString(JsonKey.deviceStatus.toString());
        userDevice.deviceTypeCode = obj.getString(JsonKey.deviceTypeCode.toString());
        userDevice.domainHardeningYn = obj.getString(JsonKey.domainHardeningYn.toString());
        userDevice.regDate = CommonUtils.convertUtcToLocal(obj.getString(JsonKey.regDate.toString()));

        return userDevice;
    }

    /**
     * Reads only the three header fields, with no success branch. The text is logged through
     * logParserOutput before it is parsed, whatever the result code, so even text that is not JSON
     * reaches the log before the constructor throws.
     */
    public static CommonStructure.LinkInfo parseResultCodeClientMessage(String jsonData) throws JSONException {
        logParserOutput(jsonData, "parserResultCodeClientMessage");
        CommonStructure.LinkInfo resultMessage = new CommonStructure.LinkInfo();

        JSONObject rootObject = new JSONObject(jsonData);
        resultMessage.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        resultMessage.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        resultMessage.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());

        return resultMessage;
    }

    /**
     * On success couponIssueMessages, voucherIssuedYn and voucherAmount are required.
     * voucherAmount is read as a string.
     */
    public static CommonStructure.BrowseInfo parseRegisterDevice(String jsonData) throws JSONException {
        CommonStructure.BrowseInfo registerResult = new CommonStructure.BrowseInfo();

        JSONObject rootObject = new JSONObject(jsonData);
        registerResult.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        registerResult.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        registerResult.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (registerResult.resultCode == 0) {
            logParserOutput(jsonData, "parserRegisterDevice");
            JSONArray couponIssueObject = rootObject.getJSONArray(JsonKey.couponIssueMessages.toString());
            for (int index = 0; index < couponIssueObject.length(); index++) {
                JSONObject couponIssueInfo = couponIssueObject.getJSONObject(index);
                registerResult.couponIssueMessages.add(parseCouponIssue(couponIssueInfo));
            }

            registerResult.voucherIssuedYn = rootObject.getString(JsonKey.voucherIssuedYn.toString());
            registerResult.voucherAmount = rootObject.getString(JsonKey.voucherAmount.toString());
        } else {
            logErrorOutput(jsonData, "parserRegisterDevice");
        }

        return registerResult;
    }

    /**
     * On success only hdSupportDevices is read. An empty array is valid, but a missing key throws.
     */
    public static CommonStructure.FilterGroup parseRemoveDevice(String jsonData) throws JSONException {
        CommonStructure.FilterGroup removeResult = new CommonStructure.FilterGroup();

        JSONObject rootObject = new JSONObject(jsonData);
        removeResult.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        removeResult.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        removeResult.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (removeResult.resultCode == 0) {
            logParserOutput(jsonData, "parserRemoveDevice");
            JSONArray hdSupportDevicesObject = rootObject.getJSONArray(JsonKey.hdSupportDevices.toString());
            for (int index = 0; index < hdSupportDevicesObject.length(); index++) {
                JSONObject hdSupportDevices = hdSupportDevicesObject.getJSONObject(index);
                removeResult.hdSupportDevices.add(parseHdDevice(hdSupportDevices));
            }
        } else {
            logErrorOutput(jsonData, "parserRemoveDevice");
        }

        return removeResult;
    }

    public static CommonStructure.MenuGroup parseDeviceDomainHardening(String jsonData) throws JSONException {
        CommonStructure.MenuGroup domainInfo = new CommonStructure.MenuGroup();

        JSONObject rootObject = new JSONObject(jsonData);
        domainInfo.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        domainInfo.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        domainInfo.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        // 0 외에 4002, 1051, 4005 응답도 도메인 정보를 파싱
        if (domainInfo.resultCode != 0 && domainInfo.resultCode != 4002 && domainInfo.resultCode != 1051 && domainInfo.resultCode != 4005) {
            logErrorOutput(jsonData, "parserDeviceDomainHardening");
        } else {
            logParserOutput(jsonData, "parserDeviceDomainHardening");
            // All four domain values share one try block. Any missing string, a missing
            // beDeletedDevices array or a bad element sets all four to null, even the strings
            // already read, and discards devices already added. Example: code 4005 with serviceId
            // but no beDeletedDevices returns all four as null.
            try {
                domainInfo.serviceId = rootObject.getString(JsonKey.serviceId.toString());
                domainInfo.accountId = rootObject.getString(JsonKey.accountId.toString());
                domainInfo.deviceJoinDomainUrl = rootObject.getString(JsonKey.deviceJoinDomainUrl.toString());

                JSONArray deletedDeviceArray = rootObject.getJSONArray(JsonKey.beDeletedDevices.toString());
                for (int index = 0; index < deletedDeviceArray.length(); index++) {
                    JSONObject deletedDeviceObject = deletedDeviceArray.getJSONObject(index);
                    domainInfo.beDeletedDevices.add(parseBeDeletedDevice(deletedDeviceObject));
                }
            } catch (Exception e) {
                domainInfo.serviceId = null;
                domainInfo.accountId = null;
                domainInfo.deviceJoinDomainUrl = null;
                domainInfo.beDeletedDevices = null;
            }
        }

        return domainInfo;
    }

    /**
     * All four keys are required. A failure here is caught by parseDeviceDomainHardening, which
     * then nulls every domain field.
     */
    private static CommonStructure.MetaInfo parseBeDeletedDevice(JSONObject obj) throws JSONException {
        CommonStructure.MetaInfo deletedDevice = new CommonStructure.MetaInfo();
        deletedDevice.oldUserId = obj.getString(JsonKey.oldUserId.toString());
        deletedDevice.deviceLeaveDomainUrl = obj.getString(JsonKey.deviceLeaveDomainUrl.toString());
        deletedDevice.oldServiceId = obj.getString(JsonKey.oldServiceId.toString());
        deletedDevice.oldAccountId = obj.getString(JsonKey.oldAccountId.toString());

        return deletedDevice;
    }

    /**
     * On success the paging numbers and three arrays are required: list, read through
     * parseNewEpisodeItem as in parseNewEpisode, couponIssueMessages and couponNoticeMessages.
     */
    public static CommonStructure.CategoryData parseGetNotification(String jsonData) throws JSONException {
        CommonStructure.CategoryData notification = new CommonStructure.CategoryData();

        JSONObject rootObject = new JSONObject(jsonData);
        notification.resultCode = rootObject.getInt(JsonKey.resultCode.toString());
        notification.clientMessage = rootObject.getString(JsonKey.clientMessage.toString());
        notification.clientMessageDetail = rootObject.getString(JsonKey.clientMessageDetail.toString());
        if (notification.resultCode == 0) {
            logParserOutput(jsonData, "parserGetNotification");
            notification.totalCount = rootObject.getInt(JsonKey.totalCount.toString());
            notification.startNum = rootObject.getInt(JsonKey.startNum.toString());
            notification.endNum = rootObject.getInt(JsonKey.endNum.toString());

            JSONArray productList = rootObject.getJSONArray(JsonKey.list.toString());
            for (int index = 0; index < productList.length(); index++) {
                JSONObject productListObject = productList.getJSONObject(index);
                notification.newEpisodes.add(parseNewEpisodeItem(productListObject));
            }

            JSONArray couponIssueObject = rootObject.getJSONArray(JsonKey.couponIssueMessages.toString());
            for (int index = 0; index < couponIssueObject.length(); index++) {
                JSONObject couponIssueInfo = couponIssueObject.getJSONObject(index);
                notification.couponIssueMessages.add(parseCouponIssue(couponIssueInfo));
            }

            JSONArray couponNoticeObject = rootObject.getJSONArray(JsonKey.couponNoticeMessages.toString());
            for (int index = 0; index < couponNoticeObject.length(); index++) {
                JSONObject couponNoticeInfo = couponNoticeObject.getJSONObject(index);
                notification.couponNoticeMessages.add(parseCouponNotice(couponNoticeInfo));
            }
        } else {
            logErrorOutput(jsonData, "parserGetNotification");
        }

        return notification;
    }

    /**
     * Token responses have no resultCode. Success means that all four token keys are readable.
     */
    public static CommonStructure.AccessTokenInfo parseAccessTokenInfo(String jsonData) throws JSONException {
        CommonStructure.AccessTokenInfo tokenInfo = new CommonStructure.AccessTokenInfo();

        JSONObject rootObject = new JSONObject(jsonData);
        // The error fields are cleared up front, so a successful result is recognisable by null
        // error fields.
        tokenInfo.error = null;
        tokenInfo.errorCode = null;
        tokenInfo.errorDescription = null;
        // If any token key is missing, or expires_in is not an integer, the catch clears all four
        // token fields, including ones already read, and sets expiresIn to -1. Example:
        // {"error":"e","error_code":"c","error_description":"d"} gives expiresIn -1, null tokens
        // and the three error strings.
        try {
            tokenInfo.expiresIn = rootObject.getInt(JsonKey.expires_in.toString());
            tokenInfo.tokenType = rootObject.getString(JsonKey.token_type.toString());
            tokenInfo.refreshToken = rootObject.getString(JsonKey.refresh_token.toString());
            tokenInfo.accessToken = rootObject.getString(JsonKey.access_token.toString());
        } catch (Exception e) {
            // 토큰이 없으면 에러 응답으로 파싱
            tokenInfo.expiresIn = -1;
            tokenInfo.tokenType = null;
            tokenInfo.refreshToken = null;
            tokenInfo.accessToken = null;
            // These reads are outside any try block. A body that has neither the full token set
            // nor all three error keys throws JSONException out of the method.
            tokenInfo.error = rootObject.getString(JsonKey.error.toString());
            tokenInfo.errorCode = rootObject.getString(JsonKey.error_code.toString());
            tokenInfo.errorDescription = rootObject.getString(JsonKey.error_description.toString());
        }

        return tokenInfo;
    }

    /**
     * Reads state as an int and period as a long, with no resultCode check. The raw text is logged
     * before parsing, so text that is not JSON is still logged before the constructor throws.
     */
    public static CommonStructure.PlaybackPosition parseApplicationInfo(String jsonData) throws JSONException {
        logParserOutput(jsonData, "parserApplicationInfo");
        CommonStructure.PlaybackPosition progressRead = new CommonStructure.PlaybackPosition();

        JSONObject rootObject = new JSONObject(jsonData);
        progressRead.state = rootObject.getInt(JsonKey.state.toString());
        progressRead.period = rootObject.getLong(JsonKey.period.toString());

        return progressRead;
    }

    /**
     * The inverse of parseApplicationInfo: it writes progressInfo.state and progressInfo.period
     * into a two-key JSON object, logs it and returns its text. Example: state 1 and period 3600
     * give {"state":1,"period":3600}. A null progressInfo throws NullPointerException at the first
     * put.
     */
    public static String buildPurchaseLockStateJson(CommonStructure.PlaybackPosition progressInfo)
            throws JSONException {
        // The template already holds both keys, and put overwrites their values. The result
        // therefore has exactly these two keys.
        JSONObject json = new JSONObject("{\"state\":0,\"period\":0}");

        json.put(JsonKey.state.toString(), progressInfo.state);
        json.put(JsonKey.period.toString(), progressInfo.period);

        logParserOutput(json.toString(), "SetPurchaseLockStateJSON");

        return json.toString();
    }

    /**
     * Each constant's toString is its declared name, since no constant overrides it, and that name
     * is the exact JSON key passed to the getters. Renaming a constant changes the key looked up
     * in every response that uses it.
     */
    private enum JsonKey {
        resultCode,
        clientVer,
        listTitle,
        totalCount,
        startNum,
        endNum,
        list,
        noticeList,
        noticeId,
        noticeTitle,
        noticeImageUrl,
        imageLinkTypeCode,
        imageLinkProductType,
        imageLinkParentProductId,
        imageLink,
        buttonLinkTypeCode,
        buttonLinkProductType,
        buttonLinkParentProductId,
        buttonLink,
        noticeRepititionOption,
        noticeRepititionDays,
        noticeButtonOption,
        productId,
        saffronItemId,
        saffronUserLicenseId,
        productTypeCode,
        productTitle,
        episodeTitle,
        titleDuplicateYn,
        parentProductId,
        parentProductTitle,
        parentThumbnailUrl,
        seasonEpisodeNo,
        lastEpisodeYn,
        filmCompany,
        imageUrl,
        thumbnailUrl,
        trailerUrl,
        promoUrl,
        largePosterUrl,
        availability,
        hdmiYn,
        wfdYn,
        landscapeImageUrl,
        landscapeImageUrl2,
        releaseDate,
        iconUrl,
        fileSize,
        mpaaRating,
        ratingImageUrl,
        ratingDesc,
        userRating,
        runningTime,
        actor,
        director,
        disclaimerConfirmYn,
        disclaimerConfirmMessage,
        audioLanguage,
        leafProductFg,
        productType,
        pricingTypeList,
        captionLanguageList,
        pricingTypeCode,
        cardNumber,
        newCardYn,
        netPrice,
        taxPrice,
        grossPrice,
        costAmount,
        additionalCostSeq,
        typeName,
        promotionId,
        displayPromotion,
        promotionName,
        promotionDesc,
        minAmount,
        couponNoticeMessage,
        couponIssueMessage,
        transactionType,
        availableCount,
        qualityCode,
        rentDays,
        videoAttrTypeCode,
        dueDate,
        archiveYn,
        formatList,
        typeCode,
        bannerName,
        bannerType,
        bannerId,
        imgUrl,
        landscapeImgUrl,
        storeUrl,
        noticeMessage,
        shopId,
        channelId,
        eulaVersion,
        eulaDescription,
        eulaURL,
        helpDescription,
        categoryId,
        categoryName,
        categoryType,
        categoryImageUrl,
        focusedYn,
        focusedProductId,
        inhibitDetailYn,
        product,
        genre,
        synopsis,
        purchaseData,
        orderId,
        orderItemId,
        orderStatus,
        license,
        relevantProducts,
        userId,
        downloadURL,
        indexURL,
        captionUrl,
        pricingTypeDescription,
        purchaseDate,
        purchasePrice,
        oldUserId,
        oldServiceId,
        oldAccountId,
        countryCode,
        currencyUnit,
        currencySymbol,
        currencyPosition,
        shopTimeZone,
        relevantProductList,
        blackListCheck,
        blackListReason,
        migrationYn,
        deviceRegistResult,
        deviceJoinDomainUrl,
        hdAvailableDevice,
        beDeletedDevices,
        newEpCnt,
        paymentMethod,
        paymentAmount,
        message,
        nickname,
        userPaymentMethodId,
        availableMethodYn,
        balance,
        fakeCardYn,
        expirationDate,
        cardTypeCode,
        cardName,
        paymentMethodId,
        deletePeriod,
        lastRemovalDate,
        deviceSeq,
        deviceNickname,
        deviceId,
        tzSupportYn,
        deviceUid,
        connectedYn,
        deviceStatus,
        deviceOldUserId,
        deviceTypeCode,
        locale,
        regDate,
        relevantTotalCount,
        relevantStartNum,
        relevantEndNum,
        clientMessage,
        clientMessageDetail,
        voucherIssuedYn,
        voucherAmount,
        ratingLevel,
        voucherAvailableYn,
        languageCode,
        serviceId,
        accountId,
        deviceLeaveDomainUrl,
        /**
         * These constants keep underscores because the token response keys contain underscores,
         * and the constant names must match those keys exactly.
         */
        expires_in,
        token_type,
        refresh_token,
        access_token,
        error,
        error_code,
        error_description,
        currentTime,
        reRentalYn,
        discountPrice,
        displayPrice,
        captionLanguageCode,
        captionLanguage,
        state,
        period,
        hdSupportDevices,
        couponIssueMessages,
        couponNoticeMessages,
        domainHardeningYn,
        contentId,
        forceUpgradeYn,
        downloadNetwork,
        trailerDownloadNetwork,
        trailerPopupYn,
        trailerPopupMessage,
        domainSupportYn,
        upgradeMarket,
        categoryCount,
        productList,
        merchantId,
        pHubUrl,
        retryCount,
        studio,
        tokenId,
        paymentId,
        tvShowYn
    }
}
