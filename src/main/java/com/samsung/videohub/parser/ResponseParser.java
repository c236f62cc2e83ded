/*
 * Turns the JSON text of the video store service's responses into CommonStructure holder objects,
 * with one public parse method per kind of response. Most public methods read resultCode and
 * clientMessage first. They fill the remaining fields only for the result codes they accept, which
 * is 0 plus a few extra codes in some methods, and otherwise dump the whole response through
 * logErrorString. Private helpers map nested objects using one shared pattern: required keys are
 * read directly and let JSONException reach the caller, while optional keys sit in try blocks that
 * substitute null, 0, "N" or another default. Format lists pass through the
 * AppConfig.formatFilterEnabled and CommonUtil.isCodeAvailable filter. Several parsers also write
 * or clear raw responses in the app cache through CommonUtil.saveCacheValue, and parseProductInfo
 * creates and clears the static formatCache list it uses to gather formats from relevant products.
 */
package com.samsung.videohub.parser;

import android.content.Context;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and formatCache is the only static field that changes value; it is
 * assigned only inside parseProductInfo. Public methods take raw response text, except
 * parseProductSummary, which takes an already parsed JSONObject. Each returns a newly built
 * CommonStructure holder. A missing required key surfaces to the caller as JSONException, because
 * none of the public methods catch it around their required reads. Optional keys are wrapped in
 * try blocks that catch Exception and assign a default.
 */
public class ResponseParser {
    // Formats collected from the relevant products while a product info response is parsed
    private static ArrayList formatCache = null;

    /**
     * Writes the message to the log in slices of at most 1000 characters, between START and End
     * banner lines that carry the tag. The banners use the "EGVideoParser" log tag when
     * CommonUtil.isNotRooted() returns false and "EGVideoAPP" otherwise, while every slice uses
     * "EGVideoParser". A 2500-character message gives three slices: 0 to 1000, 1000 to 2000, and
     * 2000 to 2500. An empty message prints only the two banners. A null message fails on length()
     * inside the try, so the exception's message is logged as an error instead of escaping.
     */
    private static void logLongString(String message, String tag) {
        if (!CommonUtil.isNotRooted()) {
            CommonUtil.logInfo("EGVideoParser", "***********************" + tag + "[START]***********************");
        } else {
            CommonUtil.logInfo("EGVideoAPP", "***********************" + tag + "[START]***********************");
        }
        try {
            int iter = 0;
            // iter advances by 1000, and once iter + 1000 is not below the length, the tail is
            // taken with substring(iter). For a message of exactly 2000 characters the second pass
            // takes substring(1000) and the loop then stops at 2000, so no empty third slice is
            // logged.
            for (; iter < message.length(); iter += 1000) {
                CommonUtil.logInfo("EGVideoParser", iter + 1000 < message.length() ? message.substring(iter, iter + 1000) : message.substring(iter));
            }
        } catch (Exception e) {
            CommonUtil.logError("EGVideoAPP", e.getMessage());
        }
        if (!CommonUtil.isNotRooted()) {
            CommonUtil.logInfo("EGVideoParser", "***********************" + tag + "[End]***********************");
        } else {
            CommonUtil.logInfo("EGVideoAPP", "***********************" + tag + "[End]***********************");
        }
    }

    /**
     * Uses the same slicing as logLongString, but the banners and slices all go under the
     * "EGVideoErrorParser" tag, with no branch on CommonUtil.isNotRooted(). The public parsers
     * call it with the whole response when the result code is not one they accept, so the full
     * text of such a response reaches the log. The exception's message is also logged under the
     * error tag.
     */
    private static void logErrorString(String message, String tag) {
        CommonUtil.logInfo("EGVideoErrorParser", "***********************" + tag + "[START]***********************");
        try {
            int iter = 0;
            for (; iter < message.length(); iter += 1000) {
                CommonUtil.logInfo("EGVideoErrorParser", iter + 1000 < message.length() ? message.substring(iter, iter + 1000) : message.substring(iter));
            }
        } catch (Exception e) {
            CommonUtil.logError("EGVideoErrorParser", e.getMessage());
        }
        CommonUtil.logInfo("EGVideoErrorParser", "***********************" + tag + "[End]***********************");
    }

    /**
     * Each constant's toString() is its declared name, so the constant's name is the exact JSON
     * key looked up. Renaming or respelling a constant changes the key the parsers request. For a
     * required field this turns every response into a JSONException, and for an optional field it
     * silently switches to the default. Names must therefore match the response's keys character
     * for character, and a new response field needs a new constant before any parser can read it.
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
        /**
         * parseNotice reads these two keys by exactly this spelling, so the constant names must
         * stay as they are for the lookup to match.
         */
        noticeRepititionOption,
        noticeRepititionDays,
        noticeButtonOption,
        productId,
        saffronItemId,
        saffronUserLicenseId,
        productTypeCode,
        productTitle,
        episodeTitle,
        episodeDisplayPriceBuy,
        episodeOriginDisplayPriceBuy,
        episodeDisplayPriceRent,
        episodeOriginDisplayPriceRent,
        episodePriceBuy,
        episodePriceRent,
        episodeDiscountedPriceBuy,
        episodeDiscountedPriceRent,
        episodeDisplayPromotionBuy,
        episodeDisplayPromotionRent,
        episodeCount,
        titleDuplicateYn,
        parentProductId,
        parentProductTitle,
        parentProductThumbnailUrl,
        /**
         * These are two different keys: parseMyMediaItem reads parentThumbnailUrl, while
         * parseProduct reads parentProductThumbnailUrl.
         */
        parentThumbnailUrl,
        seasonEpisodeNo,
        lastEpisodeYn,
        filmCompany,
        imageUrl,
        thumbnailUrl,
        trailerUrl,
        promoUrl,
        largePosterUrl,
        largePosterUrl2,
        availability,
        newAvailability,
        hdmiYn,
        wfdYn,
        landscapeImageUrl,
        landscapeImageUrl2,
        releaseDate,
        iconUrl,
        /**
         * fileSize is shared by parseFormatListCollect, where it is optional and defaults to 0,
         * and by parseProductDownloadUrl, where it is required at the top level.
         */
        fileSize,
        surveyYn,
        hevcYn,
        mpaaRating,
        ratingAge,
        ratingImageUrl,
        clickLogUrl,
        ratingDesc,
        userRating,
        runningTime,
        actor,
        director,
        audioLanguage,
        leafProductFg,
        productType,
        pricingTypeList,
        parentProductPricingTypeList,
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
        couponIssueMessage,
        transactionType,
        availableCount,
        qualityCode,
        desc,
        displayPrice,
        rentDays,
        videoAttrTypeCode,
        dueDate,
        archiveYn,
        digitalMagazineText,
        formatList,
        typeCode,
        storeUrl,
        noticeMessage,
        shopId,
        channelId,
        eulaVersion,
        categoryId,
        categoryName,
        categoryType,
        categoryFeatureType,
        categoryImageUrl,
        focusedYn,
        focusedProductId,
        favoriteYn,
        expectedDate,
        watched,
        owned,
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
        /**
         * These two keys keep their upper-case URL suffix; parseProductDownloadUrl stores them in
         * the lower-camel fields downloadUrl and indexUrl.
         */
        downloadURL,
        indexURL,
        captionUrl,
        lastPlayPosition,
        pricingTypeDescription,
        purchaseDate,
        purchasePrice,
        oldUserId,
        oldAppId,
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
        expirationDate,
        cardTypeCode,
        cardName,
        paymentMethodId,
        deviceNickname,
        deviceId,
        deviceStatus,
        deviceOldUserId,
        ratingControlAge,
        richMetadataYn,
        /**
         * The three relevant paging keys are read by parseRelevantProducts from the
         * relevantProductList object, not from the top level of the response.
         */
        relevantTotalCount,
        relevantStartNum,
        relevantEndNum,
        clientMessage,
        clientMessageDetail,
        voucherIssuedYn,
        voucherAmount,
        ratingLevel,
        ratingMark,
        ratingRequest,
        languageCode,
        serviceId,
        accountId,
        deviceLeaveDomainUrl,
        sdrmOldServiceId,
        sdrmOldAccountId,
        sdrmDeviceLeaveDomainUrl,
        /**
         * currentTime is read only by parseRegions, which stores it after passing it through
         * CommonUtil.formatDateString.
         */
        currentTime,
        support3DYn,
        reRentalYn,
        discountPrice,
        originDisplayPrice,
        captionLanguageCode,
        captionLanguage,
        state,
        period,
        hdSupportDevices,
        couponIssueMessages,
        couponNoticeMessages,
        couponNoticeMessage,
        contentId,
        forceUpgradeYn,
        upgradeMarket,
        downloadNetwork,
        fhdDownloadNetwork,
        fhdStreamingNetwork,
        domainSupportYn,
        result,
        categoryCount,
        productList,
        featured,
        relatedList,
        stillShotList,
        productImageUrl,
        castList,
        castId,
        castName,
        castRoleName,
        castRoleType,
        castImageUrl,
        castBirthDate,
        castBirthPlace,
        castBirthDescription,
        filmography,
        castDetail,
        recommendList,
        lastOrderDate,
        keywordList,
        keyword,
        seriesTitle,
        seasonTitle,
        seasonNumber,
        isShowYn,
        releasedDate,
        rottenTomatoesRating,
        criticList,
        reviewerName,
        reviewDescription,
        reviewPostedTime,
        reviewPublicationName,
        reviewOriginScore,
        reviewOriginScoreCode,
        reviewLikeCount,
        reviews,
        reviewId,
        reviewScore,
        reviewText,
        userEmail,
        regDate,
        myReviewYn,
        seasonId,
        previousSeason,
        nextSeason,
        userReviewCount,
        criticsReviewScore,
        criticsReviewCount,
        userReviewAuthYn,
        seasonList,
        prohibitKeywords,
        prohibitKeyword,
        /**
         * This key ends in upper-case YN, unlike the other flag keys. parseRegions stores it in
         * carrierBillingAvailabilityYn and uses "Y" when it is absent.
         */
        carrierBillingAvailabilityYN,
        promotionName,
        promotionDesc,
        minAmount,
        issuedDate,
        displaySubTitleYn,
        episodePurchasedYn,
        regDateTime,
        correctWord,
        movieTotalCount,
        movieStartNum,
        movieEndNum,
        movieList,
        tvShowTotalCount,
        tvShowStartNum,
        tvShowEndNum,
        tvShowList,
        wishListYn,
        firstPlayYn
    }

    /**
     * Delegates to parseFormatListCollect with collect set to false, so formatCache is neither
     * read nor written. This form works whether or not a parseProductInfo call is in progress.
     * Every format-reading mapper except parseRelevantContents uses it.
     */
    private static CommonStructure.FormatList parseFormatList(JSONObject childJo) throws JSONException {
        return parseFormatListCollect(childJo, false);
    }

    /**
     * Builds one format entry. typeName and typeCode are required and throw JSONException when
     * absent; fileSize falls back to 0, and hevcYn and wfdYn fall back to "N". When collect is
     * true, the entry is also added to formatCache unless an entry with an equal typeCode is
     * already there, and the new entry is returned either way. Collect mode dereferences
     * formatCache, so it may run only while parseProductInfo has a list assigned there.
     */
    private static CommonStructure.FormatList parseFormatListCollect(JSONObject childJo, boolean collect) throws JSONException {
        CommonStructure.FormatList formatList = new CommonStructure.FormatList();
        formatList.typeName = childJo.getString(JsonKey.typeName.toString());
        formatList.typeCode = childJo.getString(JsonKey.typeCode.toString());
        // catch (Exception) covers both a missing key and a value that getLong cannot turn into a
        // number. For example, a fileSize of "abc" becomes 0 rather than failing the whole entry.
        try {
            formatList.fileSize = childJo.getLong(JsonKey.fileSize.toString());
        } catch (Exception e) {
            formatList.fileSize = 0L;
        }
        try {
            formatList.hevcYn = childJo.getString(JsonKey.hevcYn.toString());
        } catch (Exception e2) {
            formatList.hevcYn = "N";
        }
        try {
            formatList.wfdYn = childJo.getString(JsonKey.wfdYn.toString());
        } catch (Exception e3) {
            formatList.wfdYn = "N";
        }
        // The first occurrence wins. If relevant products carry formats with typeCodes [A, B] and
        // [B, C], formatCache ends as [A, B, C], holding the first product's B object. Codes are
        // compared with equals, so "HD" and "hd" count as different formats. The object added here
        // is the same instance the caller also puts in its own formatList.
        if (collect) {
            boolean isAddable = true;
            Iterator iterator = formatCache.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                CommonStructure.FormatList fList = (CommonStructure.FormatList) iterator.next();
                if (fList.typeCode.equals(formatList.typeCode)) {
                    isAddable = false;
                    break;
                }
            }
            if (isAddable) {
                formatCache.add(formatList);
            }
            return formatList;
        }
        return formatList;
    }

    /**
     * Maps one pricing option. Every key except originDisplayPrice is required, so a single
     * missing key in any element aborts the enclosing list and the whole response parse.
     * promotionId is read with getInt here, whereas parsePaymentMethodItem reads its promotionId
     * as a string. rentDays is an int.
     */
    private static CommonStructure.PricingTypeList parsePricingType(JSONObject childJo) throws JSONException {
        CommonStructure.PricingTypeList rentList = new CommonStructure.PricingTypeList();
        rentList.pricingTypeCode = childJo.getString(JsonKey.pricingTypeCode.toString());
        rentList.typeName = childJo.getString(JsonKey.typeName.toString());
        rentList.reRentalYn = childJo.getString(JsonKey.reRentalYn.toString());
        rentList.promotionId = childJo.getInt(JsonKey.promotionId.toString());
        rentList.displayPromotion = childJo.getString(JsonKey.displayPromotion.toString());
        rentList.displayPrice = childJo.getString(JsonKey.displayPrice.toString());
        // originDisplayPrice is the only optional key in a pricing option and becomes null when
        // absent, so callers must null-check it before display.
        try {
            rentList.originDisplayPrice = childJo.getString(JsonKey.originDisplayPrice.toString());
        } catch (Exception e) {
            rentList.originDisplayPrice = null;
        }
        rentList.qualityCode = childJo.getString(JsonKey.qualityCode.toString());
        rentList.discountPrice = childJo.getDouble(JsonKey.discountPrice.toString());
        rentList.desc = childJo.getString(JsonKey.desc.toString());
        rentList.discountedPrice = childJo.getDouble(JsonKey.discountPrice.toString());
        rentList.rentDays = childJo.getInt(JsonKey.rentDays.toString());
        return rentList;
    }

    /**
     * Reads captionLanguageCode and captionLanguage, both required. A missing one throws
     * JSONException, which every caller's caption block catches, and that turns the caller's
     * captionLanguageList into null.
     */
    private static CommonStructure.CaptionLanguageList parseCaptionLanguage(JSONObject childJo, boolean flag) throws JSONException {
        CommonStructure.CaptionLanguageList newInfo = new CommonStructure.CaptionLanguageList();
        newInfo.captionLanguageCode = childJo.getString(JsonKey.captionLanguageCode.toString());
        newInfo.captionLanguage = childJo.getString(JsonKey.captionLanguage.toString());
        return newInfo;
    }

    /**
     * Parses the region and store configuration response. On result 0 it logs the raw text and
     * saves it under "location_check_data" unless isCacheSave is true. It then fills the store
     * fields, the language list and the optional network and billing flags. On any other result
     * the response is logged as an error and only the three header fields are set.
     */
    public static CommonStructure.DetailedVideoInfo parseRegions(Context context, String responseData, boolean isCacheSave) throws JSONException {
        CommonStructure.DetailedVideoInfo storeResult = new CommonStructure.DetailedVideoInfo();
        JSONObject jo = new JSONObject(responseData);
        // resultCode, clientMessage and noticeMessage are read before the branch, so they must be
        // present even in an error response, or JSONException escapes. noticeMessage is required
        // at the top level only in this parser.
        storeResult.resultCode = jo.getInt(JsonKey.resultCode.toString());
        storeResult.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        storeResult.noticeMessage = jo.getString(JsonKey.noticeMessage.toString());
        if (storeResult.resultCode == 0) {
            // The cache write happens before any field below is parsed. A success response that
            // later throws on a missing required key is therefore still stored under
            // "location_check_data".
            if (!isCacheSave) {
                logLongString(responseData, "parserRegionsStoreUrl");
                CommonUtil.saveCacheValue(context, "location_check_data", responseData);
            }
            storeResult.storeUrl = jo.getString(JsonKey.storeUrl.toString());
            storeResult.shopId = jo.getString(JsonKey.shopId.toString());
            storeResult.channelId = jo.getString(JsonKey.channelId.toString());
            storeResult.ratingLevel = jo.getInt(JsonKey.ratingLevel.toString());
            storeResult.ratingMark = jo.getString(JsonKey.ratingMark.toString());
            storeResult.ratingRequest = jo.getString(JsonKey.ratingRequest.toString());
            storeResult.eulaVersion = jo.getString(JsonKey.eulaVersion.toString());
            storeResult.clientVer = jo.getInt(JsonKey.clientVer.toString());
            storeResult.forceUpgradeYn = jo.getString(JsonKey.forceUpgradeYn.toString());
            storeResult.upgradeMarket = jo.getString(JsonKey.upgradeMarket.toString());
            storeResult.downloadNetwork = jo.getString(JsonKey.downloadNetwork.toString());
            // When fhdDownloadNetwork is absent, its value is copied from downloadNetwork. That
            // key was already read successfully above, so the fallback read cannot fail for a
            // missing key.
            try {
                storeResult.fhdDownloadNetwork = jo.getString(JsonKey.fhdDownloadNetwork.toString());
            } catch (Exception e) {
                storeResult.fhdDownloadNetwork = jo.getString(JsonKey.downloadNetwork.toString());
            }
            // fhdStreamingNetwork also falls back to downloadNetwork, not to fhdDownloadNetwork.
            try {
                storeResult.fhdStreamingNetwork = jo.getString(JsonKey.fhdStreamingNetwork.toString());
            } catch (Exception e2) {
                storeResult.fhdStreamingNetwork = jo.getString(JsonKey.downloadNetwork.toString());
            }
            storeResult.domainSupportYn = jo.getString(JsonKey.domainSupportYn.toString());
            // currentTime is stored after conversion by CommonUtil.formatDateString rather than as
            // the raw text.
            storeResult.currentTime = CommonUtil.formatDateString(jo.getString(JsonKey.currentTime.toString()));
            storeResult.support3DYn = CommonUtil.formatDateString(jo.getString(JsonKey.support3DYn.toString()));
            try {
                storeResult.hevcYn = CommonUtil.formatDateString(jo.getString(JsonKey.hevcYn.toString()));
            } catch (Exception e3) {
                storeResult.hevcYn = "N";
            }
            // list is required on success. Each element goes through parseLanguage, which reads
            // only languageCode, and is appended to languageList in response order.
            JSONArray cJA = jo.getJSONArray(JsonKey.list.toString());
            for (int i = 0; i < cJA.length(); i++) {
                JSONObject childJo = cJA.getJSONObject(i);
                CommonStructure.LanguageInfo lan = parseLanguage(childJo);
                storeResult.languageList.add(lan);
            }
            // A missing carrierBillingAvailabilityYN yields "Y", the opposite of the "N" default
            // used for the other optional flags in this file.
            try {
                storeResult.carrierBillingAvailabilityYn = jo.getString(JsonKey.carrierBillingAvailabilityYN.toString());
            } catch (Exception e4) {
                storeResult.carrierBillingAvailabilityYn = "Y";
            }
        } else {
            logErrorString(responseData, "parserRegionsStoreUrl");
        }
        return storeResult;
    }

    /**
     * Builds a full content entry; parseFavorites is its only caller. Unlike the other
     * ContentsList mappers, it reads pricingTypeCode, leaving it null when absent, and it does not
     * read focusedYn. Episode prices, expectedDate, favoriteYn and ratingAge are required, and so
     * are the pricingTypeList and formatList arrays. captionLanguageList is optional.
     */
    private static CommonStructure.ContentsList parseContentsFull(JSONObject childJo) throws JSONException {
        CommonStructure.ContentsList comLis = new CommonStructure.ContentsList();
        comLis.productId = childJo.getInt(JsonKey.productId.toString());
        comLis.productTitle = childJo.getString(JsonKey.productTitle.toString());
        comLis.episodeTitle = childJo.getString(JsonKey.episodeTitle.toString());
        comLis.episodeDisplayPriceBuy = childJo.getString(JsonKey.episodeDisplayPriceBuy.toString());
        comLis.episodeDisplayPriceRent = childJo.getString(JsonKey.episodeDisplayPriceRent.toString());
        comLis.episodePriceBuy = childJo.getString(JsonKey.episodePriceBuy.toString());
        comLis.episodePriceRent = childJo.getString(JsonKey.episodePriceRent.toString());
        comLis.episodeDiscountedPriceBuy = childJo.getString(JsonKey.episodeDiscountedPriceBuy.toString());
        comLis.episodeDiscountedPriceRent = childJo.getString(JsonKey.episodeDiscountedPriceRent.toString());
        comLis.episodeCount = childJo.getInt(JsonKey.episodeCount.toString());
        comLis.titleDuplicateYn = childJo.getString(JsonKey.titleDuplicateYn.toString());
        comLis.parentProductId = childJo.getInt(JsonKey.parentProductId.toString());
        comLis.parentProductTitle = childJo.getString(JsonKey.parentProductTitle.toString());
        comLis.filmCompany = childJo.getString(JsonKey.filmCompany.toString());
        comLis.thumbnailUrl = childJo.getString(JsonKey.thumbnailUrl.toString());
        comLis.promoUrl = childJo.getString(JsonKey.promoUrl.toString());
        comLis.largePosterUrl = childJo.getString(JsonKey.largePosterUrl.toString());
        comLis.largePosterUrl2 = childJo.getString(JsonKey.largePosterUrl2.toString());
        comLis.landscapeImageUrl = childJo.getString(JsonKey.landscapeImageUrl.toString());
        comLis.landscapeImageUrl2 = childJo.getString(JsonKey.landscapeImageUrl2.toString());
        comLis.trailerUrl = childJo.getString(JsonKey.trailerUrl.toString());
        comLis.releaseDate = childJo.getString(JsonKey.releaseDate.toString());
        comLis.synopsis = childJo.getString(JsonKey.synopsis.toString());
        comLis.mpaaRating = childJo.getString(JsonKey.mpaaRating.toString());
        comLis.userRating = childJo.getInt(JsonKey.userRating.toString());
        comLis.runningTime = childJo.getString(JsonKey.runningTime.toString());
        comLis.actor = childJo.getString(JsonKey.actor.toString());
        comLis.director = childJo.getString(JsonKey.director.toString());
        comLis.genre = childJo.getString(JsonKey.genre.toString());
        comLis.productType = childJo.getString(JsonKey.productType.toString());
        comLis.seasonEpisodeNo = childJo.getInt(JsonKey.seasonEpisodeNo.toString());
        comLis.lastEpisodeYn = childJo.getString(JsonKey.lastEpisodeYn.toString());
        comLis.leafProductFg = childJo.getString(JsonKey.leafProductFg.toString());
        comLis.availability = childJo.getString(JsonKey.availability.toString());
        // A missing newAvailability takes the availability value read just above, so the two
        // fields are equal for responses that lack the newer key.
        try {
            comLis.newAvailability = childJo.getString(JsonKey.newAvailability.toString());
        } catch (Exception e) {
            comLis.newAvailability = childJo.getString(JsonKey.availability.toString());
        }
        comLis.hdmiYn = childJo.getString(JsonKey.hdmiYn.toString());
        comLis.wfdYn = childJo.getString(JsonKey.wfdYn.toString());
        try {
            comLis.pricingTypeCode = childJo.getString(JsonKey.pricingTypeCode.toString());
        } catch (Exception e2) {
            comLis.pricingTypeCode = null;
        }
        comLis.favoriteYn = childJo.getString(JsonKey.favoriteYn.toString());
        comLis.expectedDate = childJo.getString(JsonKey.expectedDate.toString());
        comLis.ratingAge = childJo.getInt(JsonKey.ratingAge.toString());
        comLis.ratingImageUrl = childJo.getString(JsonKey.ratingImageUrl.toString());
        try {
            comLis.ratingDesc = childJo.getString(JsonKey.ratingDesc.toString());
        } catch (Exception e3) {
            comLis.ratingDesc = null;
        }
        // Pricing options keep response order. One element missing a required key makes
        // parsePricingType throw, and the whole response parse fails.
        JSONArray prCA = childJo.getJSONArray(JsonKey.pricingTypeList.toString());
        for (int i = 0; i < prCA.length(); i++) {
            JSONObject prcJO = prCA.getJSONObject(i);
            CommonStructure.PricingTypeList prList = parsePricingType(prcJO);
            comLis.pricingTypeList.add(prList);
        }
        // When AppConfig.formatFilterEnabled is false, every format is kept. When it is true, only
        // formats whose typeCode CommonUtil.isCodeAvailable accepts are mapped. An element without
        // typeCode throws in both cases, either in this filter lookup or inside parseFormatList.
        JSONArray fCA = childJo.getJSONArray(JsonKey.formatList.toString());
        for (int j = 0; j < fCA.length(); j++) {
            JSONObject fcJO = fCA.getJSONObject(j);
            if (!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(fcJO.getString(JsonKey.typeCode.toString()))) {
                CommonStructure.FormatList fList = parseFormatList(fcJO);
                comLis.formatList.add(fList);
            }
        }
        // captionLanguageNames is the comma-joined list of caption names, skipping null or empty
        // names. Captions "English", "" and "French" give "English,French". It starts as "", so a
        // missing or empty caption array leaves it empty.
        comLis.captionLanguageNames = "";
        try {
            JSONArray cJA = childJo.getJSONArray(JsonKey.captionLanguageList.toString());
            for (int i2 = 0; i2 < cJA.length(); i2++) {
                JSONObject childJo2 = cJA.getJSONObject(i2);
                CommonStructure.CaptionLanguageList capLang = parseCaptionLanguage(childJo2, false);
                comLis.captionLanguageList.add(capLang);
                String caption = ((CommonStructure.CaptionLanguageList) comLis.captionLanguageList.get(i2)).captionLanguage;
                if (caption != null && !caption.equals("")) {
                    if (comLis.captionLanguageNames.equals("")) {
                        comLis.captionLanguageNames = caption;
                    } else {
                        comLis.captionLanguageNames = comLis.captionLanguageNames + "," + caption;
                    }
                }
            }
        } catch (Exception e4) {
            // Any failure in the caption block, including a missing captionLanguageList key, sets
            // captionLanguageList to null and drops entries already added. captionLanguageNames
            // keeps whatever was joined before the failure, so callers must null-check the list
            // even when the names string is not empty.
            comLis.captionLanguageList = null;
        }
        return comLis;
    }

    /**
     * Maps one product inside a category's productList for parseCategoryWithProducts. Compared
     * with parseContentsFull, it requires focusedYn, treats favoriteYn as optional (null when
     * absent) and does not read pricingTypeCode. All six episode price strings are required.
     */
    private static CommonStructure.ContentsList parseProductEntry(JSONObject childJo) throws JSONException {
        CommonStructure.ContentsList comLis = new CommonStructure.ContentsList();
        comLis.productId = childJo.getInt(JsonKey.productId.toString());
        comLis.productTitle = childJo.getString(JsonKey.productTitle.toString());
        comLis.episodeTitle = childJo.getString(JsonKey.episodeTitle.toString());
        comLis.episodeDisplayPriceBuy = childJo.getString(JsonKey.episodeDisplayPriceBuy.toString());
        comLis.episodeDisplayPriceRent = childJo.getString(JsonKey.episodeDisplayPriceRent.toString());
        comLis.episodePriceBuy = childJo.getString(JsonKey.episodePriceBuy.toString());
        comLis.episodePriceRent = childJo.getString(JsonKey.episodePriceRent.toString());
        comLis.episodeDiscountedPriceBuy = childJo.getString(JsonKey.episodeDiscountedPriceBuy.toString());
        comLis.episodeDiscountedPriceRent = childJo.getString(JsonKey.episodeDiscountedPriceRent.toString());
        comLis.episodeCount = childJo.getInt(JsonKey.episodeCount.toString());
        comLis.titleDuplicateYn = childJo.getString(JsonKey.titleDuplicateYn.toString());
        comLis.parentProductId = childJo.getInt(JsonKey.parentProductId.toString());
        comLis.parentProductTitle = childJo.getString(JsonKey.parentProductTitle.toString());
        comLis.filmCompany = childJo.getString(JsonKey.filmCompany.toString());
        comLis.thumbnailUrl = childJo.getString(JsonKey.thumbnailUrl.toString());
        comLis.promoUrl = childJo.getString(JsonKey.promoUrl.toString());
        comLis.largePosterUrl = childJo.getString(JsonKey.largePosterUrl.toString());
        comLis.largePosterUrl2 = childJo.getString(JsonKey.largePosterUrl2.toString());
        comLis.landscapeImageUrl = childJo.getString(JsonKey.landscapeImageUrl.toString());
        comLis.landscapeImageUrl2 = childJo.getString(JsonKey.landscapeImageUrl2.toString());
        comLis.trailerUrl = childJo.getString(JsonKey.trailerUrl.toString());
        comLis.releaseDate = childJo.getString(JsonKey.releaseDate.toString());
        comLis.synopsis = childJo.getString(JsonKey.synopsis.toString());
        comLis.mpaaRating = childJo.getString(JsonKey.mpaaRating.toString());
        comLis.userRating = childJo.getInt(JsonKey.userRating.toString());
        comLis.runningTime = childJo.getString(JsonKey.runningTime.toString());
        comLis.actor = childJo.getString(JsonKey.actor.toString());
        comLis.director = childJo.getString(JsonKey.director.toString());
        comLis.genre = childJo.getString(JsonKey.genre.toString());
        comLis.productType = childJo.getString(JsonKey.productType.toString());
        comLis.seasonEpisodeNo = childJo.getInt(JsonKey.seasonEpisodeNo.toString());
        comLis.lastEpisodeYn = childJo.getString(JsonKey.lastEpisodeYn.toString());
        comLis.leafProductFg = childJo.getString(JsonKey.leafProductFg.toString());
        comLis.availability = childJo.getString(JsonKey.availability.toString());
        try {
            comLis.newAvailability = childJo.getString(JsonKey.newAvailability.toString());
        } catch (Exception e) {
            comLis.newAvailability = childJo.getString(JsonKey.availability.toString());
        }
        comLis.hdmiYn = childJo.getString(JsonKey.hdmiYn.toString());
        comLis.wfdYn = childJo.getString(JsonKey.wfdYn.toString());
        comLis.focusedYn = childJo.getString(JsonKey.focusedYn.toString());
        // favoriteYn is optional only in this mapper. The category, main-list, relevant and full
        // mappers all require it.
        try {
            comLis.favoriteYn = childJo.getString(JsonKey.favoriteYn.toString());
        } catch (Exception e2) {
            comLis.favoriteYn = null;
        }
        comLis.expectedDate = childJo.getString(JsonKey.expectedDate.toString());
        comLis.ratingAge = childJo.getInt(JsonKey.ratingAge.toString());
        comLis.ratingImageUrl = childJo.getString(JsonKey.ratingImageUrl.toString());
        try {
            comLis.ratingDesc = childJo.getString(JsonKey.ratingDesc.toString());
        } catch (Exception e3) {
            comLis.ratingDesc = null;
        }
        JSONArray prCA = childJo.getJSONArray(JsonKey.pricingTypeList.toString());
        for (int i = 0; i < prCA.length(); i++) {
            JSONObject prcJO = prCA.getJSONObject(i);
            CommonStructure.PricingTypeList prList = parsePricingType(prcJO);
            comLis.pricingTypeList.add(prList);
        }
        JSONArray fCA = childJo.getJSONArray(JsonKey.formatList.toString());
        for (int j = 0; j < fCA.length(); j++) {
            JSONObject fcJO = fCA.getJSONObject(j);
            if (!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(fcJO.getString(JsonKey.typeCode.toString()))) {
                CommonStructure.FormatList fList = parseFormatList(fcJO);
                comLis.formatList.add(fList);
            }
        }
        comLis.captionLanguageNames = "";
        try {
            JSONArray cJA = childJo.getJSONArray(JsonKey.captionLanguageList.toString());
            for (int i2 = 0; i2 < cJA.length(); i2++) {
                JSONObject childJo2 = cJA.getJSONObject(i2);
                CommonStructure.CaptionLanguageList capLang = parseCaptionLanguage(childJo2, false);
                comLis.captionLanguageList.add(capLang);
                String caption = ((CommonStructure.CaptionLanguageList) comLis.captionLanguageList.get(i2)).captionLanguage;
                if (caption != null && !caption.equals("")) {
                    if (comLis.captionLanguageNames.equals("")) {
                        comLis.captionLanguageNames = caption;
                    } else {
                        comLis.captionLanguageNames = comLis.captionLanguageNames + "," + caption;
                    }
                }
            }
        } catch (Exception e4) {
            comLis.captionLanguageList = null;
        }
        return comLis;
    }

    /**
     * Maps one element of relevantProducts for parseRelevantProducts. It reads no episode price
     * strings, requires watched, owned and isShowYn, and attaches an optional purchaseData object.
     * It is the only mapper that passes collect set to true to parseFormatListCollect, so each
     * accepted format is also offered to formatCache. That depends on parseProductInfo having
     * assigned the list before calling parseRelevantProducts.
     */
    private static CommonStructure.ContentsList parseRelevantContents(JSONObject childJo) throws JSONException {
        CommonStructure.ContentsList comLis = new CommonStructure.ContentsList();
        comLis.productId = childJo.getInt(JsonKey.productId.toString());
        comLis.productTitle = childJo.getString(JsonKey.productTitle.toString());
        comLis.episodeTitle = childJo.getString(JsonKey.episodeTitle.toString());
        comLis.titleDuplicateYn = childJo.getString(JsonKey.titleDuplicateYn.toString());
        comLis.parentProductId = childJo.getInt(JsonKey.parentProductId.toString());
        comLis.parentProductTitle = childJo.getString(JsonKey.parentProductTitle.toString());
        comLis.filmCompany = childJo.getString(JsonKey.filmCompany.toString());
        comLis.thumbnailUrl = childJo.getString(JsonKey.thumbnailUrl.toString());
        comLis.promoUrl = childJo.getString(JsonKey.promoUrl.toString());
        comLis.largePosterUrl = childJo.getString(JsonKey.largePosterUrl.toString());
        comLis.largePosterUrl2 = childJo.getString(JsonKey.largePosterUrl2.toString());
        comLis.landscapeImageUrl = childJo.getString(JsonKey.landscapeImageUrl.toString());
        comLis.landscapeImageUrl2 = childJo.getString(JsonKey.landscapeImageUrl2.toString());
        comLis.trailerUrl = childJo.getString(JsonKey.trailerUrl.toString());
        comLis.releaseDate = childJo.getString(JsonKey.releaseDate.toString());
        comLis.synopsis = childJo.getString(JsonKey.synopsis.toString());
        comLis.mpaaRating = childJo.getString(JsonKey.mpaaRating.toString());
        comLis.userRating = childJo.getInt(JsonKey.userRating.toString());
        comLis.runningTime = childJo.getString(JsonKey.runningTime.toString());
        comLis.actor = childJo.getString(JsonKey.actor.toString());
        comLis.director = childJo.getString(JsonKey.director.toString());
        comLis.genre = childJo.getString(JsonKey.genre.toString());
        comLis.productType = childJo.getString(JsonKey.productType.toString());
        comLis.seasonEpisodeNo = childJo.getInt(JsonKey.seasonEpisodeNo.toString());
        comLis.lastEpisodeYn = childJo.getString(JsonKey.lastEpisodeYn.toString());
        comLis.leafProductFg = childJo.getString(JsonKey.leafProductFg.toString());
        comLis.availability = childJo.getString(JsonKey.availability.toString());
        try {
            comLis.newAvailability = childJo.getString(JsonKey.newAvailability.toString());
        } catch (Exception e) {
            comLis.newAvailability = childJo.getString(JsonKey.availability.toString());
        }
        comLis.hdmiYn = childJo.getString(JsonKey.hdmiYn.toString());
        comLis.wfdYn = childJo.getString(JsonKey.wfdYn.toString());
        comLis.focusedYn = childJo.getString(JsonKey.focusedYn.toString());
        comLis.favoriteYn = childJo.getString(JsonKey.favoriteYn.toString());
        comLis.watched = childJo.getString(JsonKey.watched.toString());
        comLis.owned = childJo.getString(JsonKey.owned.toString());
        comLis.ratingAge = childJo.getInt(JsonKey.ratingAge.toString());
        comLis.ratingImageUrl = childJo.getString(JsonKey.ratingImageUrl.toString());
        try {
            comLis.ratingDesc = childJo.getString(JsonKey.ratingDesc.toString());
        } catch (Exception e2) {
            comLis.ratingDesc = null;
        }
        // isShowYn is required for relevant products, while parseProduct reads it inside an
        // optional series group.
        comLis.isShowYn = childJo.getString(JsonKey.isShowYn.toString());
        JSONArray prCA = childJo.getJSONArray(JsonKey.pricingTypeList.toString());
        for (int i = 0; i < prCA.length(); i++) {
            JSONObject prcJO = prCA.getJSONObject(i);
            CommonStructure.PricingTypeList prList = parsePricingType(prcJO);
            comLis.pricingTypeList.add(prList);
        }
        // Formats rejected by the filter never reach formatCache. The list that may replace the
        // main product's formats in parseProductInfo is therefore already filtered.
        JSONArray fCA = childJo.getJSONArray(JsonKey.formatList.toString());
        for (int j = 0; j < fCA.length(); j++) {
            JSONObject fcJO = fCA.getJSONObject(j);
            if (!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(fcJO.getString(JsonKey.typeCode.toString()))) {
                CommonStructure.FormatList fList = parseFormatListCollect(fcJO, true);
                comLis.formatList.add(fList);
            }
        }
        comLis.captionLanguageNames = "";
        try {
            JSONArray cJA = childJo.getJSONArray(JsonKey.captionLanguageList.toString());
            for (int i2 = 0; i2 < cJA.length(); i2++) {
                JSONObject childJo2 = cJA.getJSONObject(i2);
                CommonStructure.CaptionLanguageList capLang = parseCaptionLanguage(childJo2, false);
                comLis.captionLanguageList.add(capLang);
                String caption = ((CommonStructure.CaptionLanguageList) comLis.captionLanguageList.get(i2)).captionLanguage;
                if (caption != null && !caption.equals("")) {
                    if (comLis.captionLanguageNames.equals("")) {
                        comLis.captionLanguageNames = caption;
                    } else {
                        comLis.captionLanguageNames = comLis.captionLanguageNames + "," + caption;
                    }
                }
            }
        } catch (Exception e3) {
            comLis.captionLanguageList = null;
        }
        // A missing purchaseData object, or one that lacks a required key of parsePurchaseData,
        // leaves purchaseData null instead of failing the whole relevant product.
        try {
            comLis.purchaseData = parsePurchaseData(childJo.getJSONObject(JsonKey.purchaseData.toString()));
        } catch (Exception e4) {
            comLis.purchaseData = null;
        }
        return comLis;
    }

    /**
     * Maps one element of the category product list for parseCategoryProducts. Episode prices are
     * required, but the original-price pair is optional. focusedYn, favoriteYn and expectedDate
     * are required, as are the pricing and format arrays.
     */
    private static CommonStructure.ContentsList parseCategoryProduct(JSONObject childJo) throws JSONException {
        CommonStructure.ContentsList comLis = new CommonStructure.ContentsList();
        comLis.productId = childJo.getInt(JsonKey.productId.toString());
        comLis.productTitle = childJo.getString(JsonKey.productTitle.toString());
        comLis.episodeTitle = childJo.getString(JsonKey.episodeTitle.toString());
        comLis.episodeDisplayPriceBuy = childJo.getString(JsonKey.episodeDisplayPriceBuy.toString());
        comLis.episodeDisplayPriceRent = childJo.getString(JsonKey.episodeDisplayPriceRent.toString());
        comLis.episodePriceBuy = childJo.getString(JsonKey.episodePriceBuy.toString());
        comLis.episodePriceRent = childJo.getString(JsonKey.episodePriceRent.toString());
        comLis.episodeDiscountedPriceBuy = childJo.getString(JsonKey.episodeDiscountedPriceBuy.toString());
        comLis.episodeDiscountedPriceRent = childJo.getString(JsonKey.episodeDiscountedPriceRent.toString());
        // Both origin prices are read in one try. If the Buy value is present but the Rent value
        // is missing, both end up null, not just Rent.
        try {
            comLis.episodeOriginDisplayPriceBuy = childJo.getString(JsonKey.episodeOriginDisplayPriceBuy.toString());
            comLis.episodeOriginDisplayPriceRent = childJo.getString(JsonKey.episodeOriginDisplayPriceRent.toString());
        } catch (Exception e) {
            comLis.episodeOriginDisplayPriceBuy = null;
            comLis.episodeOriginDisplayPriceRent = null;
        }
        comLis.episodeCount = childJo.getInt(JsonKey.episodeCount.toString());
        comLis.titleDuplicateYn = childJo.getString(JsonKey.titleDuplicateYn.toString());
        comLis.parentProductId = childJo.getInt(JsonKey.parentProductId.toString());
        comLis.parentProductTitle = childJo.getString(JsonKey.parentProductTitle.toString());
        comLis.filmCompany = childJo.getString(JsonKey.filmCompany.toString());
        comLis.thumbnailUrl = childJo.getString(JsonKey.thumbnailUrl.toString());
        comLis.promoUrl = childJo.getString(JsonKey.promoUrl.toString());
        comLis.largePosterUrl = childJo.getString(JsonKey.largePosterUrl.toString());
        comLis.largePosterUrl2 = childJo.getString(JsonKey.largePosterUrl2.toString());
        comLis.landscapeImageUrl = childJo.getString(JsonKey.landscapeImageUrl.toString());
        comLis.landscapeImageUrl2 = childJo.getString(JsonKey.landscapeImageUrl2.toString());
        comLis.trailerUrl = childJo.getString(JsonKey.trailerUrl.toString());
        comLis.releaseDate = childJo.getString(JsonKey.releaseDate.toString());
        comLis.synopsis = childJo.getString(JsonKey.synopsis.toString());
        comLis.mpaaRating = childJo.getString(JsonKey.mpaaRating.toString());
        comLis.userRating = childJo.getInt(JsonKey.userRating.toString());
        comLis.runningTime = childJo.getString(JsonKey.runningTime.toString());
        comLis.actor = childJo.getString(JsonKey.actor.toString());
        comLis.director = childJo.getString(JsonKey.director.toString());
        comLis.genre = childJo.getString(JsonKey.genre.toString());
        comLis.productType = childJo.getString(JsonKey.productType.toString());
        comLis.seasonEpisodeNo = childJo.getInt(JsonKey.seasonEpisodeNo.toString());
        comLis.lastEpisodeYn = childJo.getString(JsonKey.lastEpisodeYn.toString());
        comLis.leafProductFg = childJo.getString(JsonKey.leafProductFg.toString());
        comLis.availability = childJo.getString(JsonKey.availability.toString());
        try {
            comLis.newAvailability = childJo.getString(JsonKey.newAvailability.toString());
        } catch (Exception e2) {
            comLis.newAvailability = childJo.getString(JsonKey.availability.toString());
        }
        comLis.hdmiYn = childJo.getString(JsonKey.hdmiYn.toString());
        comLis.wfdYn = childJo.getString(JsonKey.wfdYn.toString());
        comLis.focusedYn = childJo.getString(JsonKey.focusedYn.toString());
        comLis.favoriteYn = childJo.getString(JsonKey.favoriteYn.toString());
        comLis.expectedDate = childJo.getString(JsonKey.expectedDate.toString());
        comLis.ratingAge = childJo.getInt(JsonKey.ratingAge.toString());
        comLis.ratingImageUrl = childJo.getString(JsonKey.ratingImageUrl.toString());
        try {
            comLis.ratingDesc = childJo.getString(JsonKey.ratingDesc.toString());
        } catch (Exception e3) {
            comLis.ratingDesc = null;
        }
        JSONArray prCA = childJo.getJSONArray(JsonKey.pricingTypeList.toString());
        for (int i = 0; i < prCA.length(); i++) {
            JSONObject prcJO = prCA.getJSONObject(i);
            CommonStructure.PricingTypeList prList = parsePricingType(prcJO);
            comLis.pricingTypeList.add(prList);
        }
        JSONArray fCA = childJo.getJSONArray(JsonKey.formatList.toString());
        for (int j = 0; j < fCA.length(); j++) {
            JSONObject fcJO = fCA.getJSONObject(j);
            if (!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(fcJO.getString(JsonKey.typeCode.toString()))) {
                CommonStructure.FormatList fList = parseFormatList(fcJO);
                comLis.formatList.add(fList);
            }
        }
        comLis.captionLanguageNames = "";
        try {
            JSONArray cJA = childJo.getJSONArray(JsonKey.captionLanguageList.toString());
            for (int i2 = 0; i2 < cJA.length(); i2++) {
                JSONObject childJo2 = cJA.getJSONObject(i2);
                CommonStructure.CaptionLanguageList capLang = parseCaptionLanguage(childJo2, false);
                comLis.captionLanguageList.add(capLang);
                String caption = ((CommonStructure.CaptionLanguageList) comLis.captionLanguageList.get(i2)).captionLanguage;
                if (caption != null && !caption.equals("")) {
                    if (comLis.captionLanguageNames.equals("")) {
                        comLis.captionLanguageNames = caption;
                    } else {
                        comLis.captionLanguageNames = comLis.captionLanguageNames + "," + caption;
                    }
                }
            }
        } catch (Exception e4) {
            comLis.captionLanguageList = null;
        }
        return comLis;
    }

    /**
     * Maps one element of the main store list for parseMainStoreList. Here the six episode price
     * strings form one optional group and the two origin prices another, and expectedDate is not
     * read at all. focusedYn and favoriteYn are required.
     */
    private static CommonStructure.ContentsList parseContentsWithFocus(JSONObject childJo) throws JSONException {
        CommonStructure.ContentsList comLis = new CommonStructure.ContentsList();
        comLis.productId = childJo.getInt(JsonKey.productId.toString());
        comLis.productTitle = childJo.getString(JsonKey.productTitle.toString());
        comLis.episodeTitle = childJo.getString(JsonKey.episodeTitle.toString());
        comLis.titleDuplicateYn = childJo.getString(JsonKey.titleDuplicateYn.toString());
        comLis.parentProductId = childJo.getInt(JsonKey.parentProductId.toString());
        comLis.parentProductTitle = childJo.getString(JsonKey.parentProductTitle.toString());
        comLis.filmCompany = childJo.getString(JsonKey.filmCompany.toString());
        comLis.thumbnailUrl = childJo.getString(JsonKey.thumbnailUrl.toString());
        comLis.promoUrl = childJo.getString(JsonKey.promoUrl.toString());
        comLis.largePosterUrl = childJo.getString(JsonKey.largePosterUrl.toString());
        comLis.largePosterUrl2 = childJo.getString(JsonKey.largePosterUrl2.toString());
        comLis.landscapeImageUrl = childJo.getString(JsonKey.landscapeImageUrl.toString());
        comLis.landscapeImageUrl2 = childJo.getString(JsonKey.landscapeImageUrl2.toString());
        comLis.trailerUrl = childJo.getString(JsonKey.trailerUrl.toString());
        comLis.releaseDate = childJo.getString(JsonKey.releaseDate.toString());
        comLis.synopsis = childJo.getString(JsonKey.synopsis.toString());
        comLis.mpaaRating = childJo.getString(JsonKey.mpaaRating.toString());
        comLis.userRating = childJo.getInt(JsonKey.userRating.toString());
        comLis.runningTime = childJo.getString(JsonKey.runningTime.toString());
        comLis.actor = childJo.getString(JsonKey.actor.toString());
        comLis.director = childJo.getString(JsonKey.director.toString());
        comLis.genre = childJo.getString(JsonKey.genre.toString());
        comLis.productType = childJo.getString(JsonKey.productType.toString());
        comLis.seasonEpisodeNo = childJo.getInt(JsonKey.seasonEpisodeNo.toString());
        comLis.lastEpisodeYn = childJo.getString(JsonKey.lastEpisodeYn.toString());
        comLis.leafProductFg = childJo.getString(JsonKey.leafProductFg.toString());
        comLis.availability = childJo.getString(JsonKey.availability.toString());
        try {
            comLis.newAvailability = childJo.getString(JsonKey.newAvailability.toString());
        } catch (Exception e) {
            comLis.newAvailability = childJo.getString(JsonKey.availability.toString());
        }
        comLis.hdmiYn = childJo.getString(JsonKey.hdmiYn.toString());
        comLis.wfdYn = childJo.getString(JsonKey.wfdYn.toString());
        comLis.focusedYn = childJo.getString(JsonKey.focusedYn.toString());
        comLis.favoriteYn = childJo.getString(JsonKey.favoriteYn.toString());
        comLis.ratingAge = childJo.getInt(JsonKey.ratingAge.toString());
        comLis.ratingImageUrl = childJo.getString(JsonKey.ratingImageUrl.toString());
        try {
            comLis.ratingDesc = childJo.getString(JsonKey.ratingDesc.toString());
        } catch (Exception e2) {
            comLis.ratingDesc = null;
        }
        // This group is all-or-nothing. If any of the six price keys is missing, all six are reset
        // to null, including values already read before the missing key. For example, a response
        // with display and base prices but no discounted prices ends with all six null.
        try {
            comLis.episodeDisplayPriceBuy = childJo.getString(JsonKey.episodeDisplayPriceBuy.toString());
            comLis.episodeDisplayPriceRent = childJo.getString(JsonKey.episodeDisplayPriceRent.toString());
            comLis.episodePriceBuy = childJo.getString(JsonKey.episodePriceBuy.toString());
            comLis.episodePriceRent = childJo.getString(JsonKey.episodePriceRent.toString());
            comLis.episodeDiscountedPriceBuy = childJo.getString(JsonKey.episodeDiscountedPriceBuy.toString());
            comLis.episodeDiscountedPriceRent = childJo.getString(JsonKey.episodeDiscountedPriceRent.toString());
        } catch (Exception e3) {
            comLis.episodeDisplayPriceBuy = null;
            comLis.episodeDisplayPriceRent = null;
            comLis.episodePriceBuy = null;
            comLis.episodePriceRent = null;
            comLis.episodeDiscountedPriceBuy = null;
            comLis.episodeDiscountedPriceRent = null;
        }
        // The origin pair falls back independently of the price group above, so origin prices can
        // be present while the six episode prices are null.
        try {
            comLis.episodeOriginDisplayPriceBuy = childJo.getString(JsonKey.episodeOriginDisplayPriceBuy.toString());
            comLis.episodeOriginDisplayPriceRent = childJo.getString(JsonKey.episodeOriginDisplayPriceRent.toString());
        } catch (Exception e4) {
            comLis.episodeOriginDisplayPriceBuy = null;
            comLis.episodeOriginDisplayPriceRent = null;
        }
        JSONArray prCA = childJo.getJSONArray(JsonKey.pricingTypeList.toString());
        for (int i = 0; i < prCA.length(); i++) {
            JSONObject prcJO = prCA.getJSONObject(i);
            CommonStructure.PricingTypeList prList = parsePricingType(prcJO);
            comLis.pricingTypeList.add(prList);
        }
        JSONArray fCA = childJo.getJSONArray(JsonKey.formatList.toString());
        for (int j = 0; j < fCA.length(); j++) {
            JSONObject fcJO = fCA.getJSONObject(j);
            if (!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(fcJO.getString(JsonKey.typeCode.toString()))) {
                CommonStructure.FormatList fList = parseFormatList(fcJO);
                comLis.formatList.add(fList);
            }
        }
        comLis.captionLanguageNames = "";
        try {
            JSONArray cJA = childJo.getJSONArray(JsonKey.captionLanguageList.toString());
            for (int i2 = 0; i2 < cJA.length(); i2++) {
                JSONObject childJo2 = cJA.getJSONObject(i2);
                CommonStructure.CaptionLanguageList capLang = parseCaptionLanguage(childJo2, false);
                comLis.captionLanguageList.add(capLang);
                String caption = ((CommonStructure.CaptionLanguageList) comLis.captionLanguageList.get(i2)).captionLanguage;
                if (caption != null && !caption.equals("")) {
                    if (comLis.captionLanguageNames.equals("")) {
                        comLis.captionLanguageNames = caption;
                    } else {
                        comLis.captionLanguageNames = comLis.captionLanguageNames + "," + caption;
                    }
                }
            }
        } catch (Exception e5) {
            comLis.captionLanguageList = null;
        }
        return comLis;
    }

    /**
     * Maps one notice for parseMainStoreList. Every field is required: the two link parent product
     * ids are read with getInt and the rest as strings. A notice lacking any key fails the whole
     * main store list parse.
     */
    private static CommonStructure.NoticeInfo parseNotice(JSONObject childJo) throws JSONException {
        CommonStructure.NoticeInfo notice = new CommonStructure.NoticeInfo();
        notice.noticeId = childJo.getString(JsonKey.noticeId.toString());
        notice.noticeTitle = childJo.getString(JsonKey.noticeTitle.toString());
        notice.noticeMessage = childJo.getString(JsonKey.noticeMessage.toString());
        notice.noticeImageUrl = childJo.getString(JsonKey.noticeImageUrl.toString());
        notice.imageLinkTypeCode = childJo.getString(JsonKey.imageLinkTypeCode.toString());
        notice.imageLinkProductType = childJo.getString(JsonKey.imageLinkProductType.toString());
        notice.imageLinkParentProductId = childJo.getInt(JsonKey.imageLinkParentProductId.toString());
        notice.imageLink = childJo.getString(JsonKey.imageLink.toString());
        notice.buttonLinkTypeCode = childJo.getString(JsonKey.buttonLinkTypeCode.toString());
        notice.buttonLinkProductType = childJo.getString(JsonKey.buttonLinkProductType.toString());
        notice.buttonLinkParentProductId = childJo.getInt(JsonKey.buttonLinkParentProductId.toString());
        notice.buttonLink = childJo.getString(JsonKey.buttonLink.toString());
        notice.noticeRepititionOption = childJo.getString(JsonKey.noticeRepititionOption.toString());
        notice.noticeRepititionDays = childJo.getString(JsonKey.noticeRepititionDays.toString());
        notice.noticeButtonOption = childJo.getString(JsonKey.noticeButtonOption.toString());
        return notice;
    }

    /**
     * Reads the paging counters and the relevantProducts array from the relevantProductList
     * object. Each element goes through parseRelevantContents, which feeds formatCache, so this
     * method must run while parseProductInfo has a list assigned there.
     */
    private static CommonStructure.RelevantProductList parseRelevantProducts(JSONObject childJo) throws JSONException {
        CommonStructure.RelevantProductList relevantList = new CommonStructure.RelevantProductList();
        relevantList.relevantTotalCount = childJo.getInt(JsonKey.relevantTotalCount.toString());
        relevantList.relevantStartNum = childJo.getInt(JsonKey.relevantStartNum.toString());
        relevantList.relevantEndNum = childJo.getInt(JsonKey.relevantEndNum.toString());
        JSONArray rCA = childJo.getJSONArray(JsonKey.relevantProducts.toString());
        for (int i = 0; i < rCA.length(); i++) {
            JSONObject rcJO = rCA.getJSONObject(i);
            CommonStructure.ContentsList con = parseRelevantContents(rcJO);
            relevantList.relevantProducts.add(con);
        }
        return relevantList;
    }

    /**
     * Maps the main product object of a product info response. The core fields, formatList and
     * pricingTypeList are required. The optional groups each fall back on their own: series data,
     * audio language, review counts, flags defaulting to "N", parent data, parent pricing and
     * seasons. It uses parseFormatList without collecting, so its own formats never enter
     * formatCache. userRating is read as a double here, whereas the ContentsList mappers use
     * getInt.
     */
    private static CommonStructure.Product parseProduct(JSONObject childJo) throws JSONException {
        CommonStructure.Product product = new CommonStructure.Product();
        product.productId = childJo.getInt(JsonKey.productId.toString());
        product.saffronItemId = childJo.getInt(JsonKey.saffronItemId.toString());
        product.saffronUserLicenseId = childJo.getInt(JsonKey.saffronUserLicenseId.toString());
        product.productTitle = childJo.getString(JsonKey.productTitle.toString());
        product.episodeTitle = childJo.getString(JsonKey.episodeTitle.toString());
        product.productType = childJo.getString(JsonKey.productType.toString());
        product.seasonEpisodeNo = childJo.getInt(JsonKey.seasonEpisodeNo.toString());
        product.availability = childJo.getString(JsonKey.availability.toString());
        try {
            product.newAvailability = childJo.getString(JsonKey.newAvailability.toString());
        } catch (Exception e) {
            product.newAvailability = childJo.getString(JsonKey.availability.toString());
        }
        product.hdmiYn = childJo.getString(JsonKey.hdmiYn.toString());
        product.wfdYn = childJo.getString(JsonKey.wfdYn.toString());
        product.lastEpisodeYn = childJo.getString(JsonKey.lastEpisodeYn.toString());
        product.releaseDate = childJo.getString(JsonKey.releaseDate.toString());
        product.filmCompany = childJo.getString(JsonKey.filmCompany.toString());
        product.thumbnailUrl = childJo.getString(JsonKey.thumbnailUrl.toString());
        product.promoUrl = childJo.getString(JsonKey.promoUrl.toString());
        product.largePosterUrl = childJo.getString(JsonKey.largePosterUrl.toString());
        product.largePosterUrl2 = childJo.getString(JsonKey.largePosterUrl2.toString());
        product.trailerUrl = childJo.getString(JsonKey.trailerUrl.toString());
        product.userRating = childJo.getDouble(JsonKey.userRating.toString());
        product.mpaaRating = childJo.getString(JsonKey.mpaaRating.toString());
        product.runningTime = childJo.getString(JsonKey.runningTime.toString());
        product.genre = childJo.getString(JsonKey.genre.toString());
        product.synopsis = childJo.getString(JsonKey.synopsis.toString());
        product.actor = childJo.getString(JsonKey.actor.toString());
        product.director = childJo.getString(JsonKey.director.toString());
        product.favoriteYn = childJo.getString(JsonKey.favoriteYn.toString());
        product.archiveYn = childJo.getString(JsonKey.archiveYn.toString());
        try {
            product.expectedDate = childJo.getString(JsonKey.expectedDate.toString());
        } catch (Exception e2) {
            product.expectedDate = null;
        }
        product.digitalMagazineText = childJo.getString(JsonKey.digitalMagazineText.toString());
        product.ratingAge = childJo.getInt(JsonKey.ratingAge.toString());
        product.ratingImageUrl = childJo.getString(JsonKey.ratingImageUrl.toString());
        product.ratingDesc = childJo.getString(JsonKey.ratingDesc.toString());
        // seriesTitle, seasonTitle, seasonNumber and isShowYn are read as one group. Any missing
        // key resets all four: seasonNumber to 0 and the others to null.
        try {
            product.seriesTitle = childJo.getString(JsonKey.seriesTitle.toString());
            product.seasonTitle = childJo.getString(JsonKey.seasonTitle.toString());
            product.seasonNumber = childJo.getInt(JsonKey.seasonNumber.toString());
            product.isShowYn = childJo.getString(JsonKey.isShowYn.toString());
        } catch (Exception e3) {
            product.seriesTitle = null;
            product.seasonTitle = null;
            product.seasonNumber = 0;
            product.isShowYn = null;
        }
        try {
            product.audioLanguage = childJo.getString(JsonKey.audioLanguage.toString());
        } catch (Exception e4) {
            product.audioLanguage = null;
        }
        // A missing userReviewCount becomes 0, which callers cannot tell apart from a product with
        // no reviews.
        try {
            product.userReviewCount = childJo.getInt(JsonKey.userReviewCount.toString());
        } catch (Exception e5) {
            product.userReviewCount = 0;
        }
        // criticsReviewScore and criticsReviewCount fall back together, to null and 0. A present
        // score with a missing count therefore loses the score too.
        try {
            product.criticsReviewScore = childJo.getString(JsonKey.criticsReviewScore.toString());
            product.criticsReviewCount = childJo.getInt(JsonKey.criticsReviewCount.toString());
        } catch (Exception e6) {
            product.criticsReviewScore = null;
            product.criticsReviewCount = 0;
        }
        // userReviewAuthYn, displaySubTitleYn and episodePurchasedYn default to "N" when absent,
        // while wishListYn below defaults to null. Comparisons on wishListYn must allow null.
        try {
            product.userReviewAuthYn = childJo.getString(JsonKey.userReviewAuthYn.toString());
        } catch (Exception e7) {
            product.userReviewAuthYn = "N";
        }
        try {
            product.displaySubTitleYn = childJo.getString(JsonKey.displaySubTitleYn.toString());
        } catch (Exception e8) {
            product.displaySubTitleYn = "N";
        }
        try {
            product.wishListYn = childJo.getString(JsonKey.wishListYn.toString());
        } catch (Exception e9) {
            product.wishListYn = null;
        }
        try {
            product.episodePurchasedYn = childJo.getString(JsonKey.episodePurchasedYn.toString());
        } catch (Exception e10) {
            product.episodePurchasedYn = "N";
        }
        // These formats may later be replaced wholesale by parseProductInfo when productType is
        // "04". For any other product type, the list built here is the one returned.
        JSONArray fCA = childJo.getJSONArray(JsonKey.formatList.toString());
        for (int j = 0; j < fCA.length(); j++) {
            JSONObject fcJO = fCA.getJSONObject(j);
            if (!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(fcJO.getString(JsonKey.typeCode.toString()))) {
                CommonStructure.FormatList fList = parseFormatList(fcJO);
                product.formatList.add(fList);
            }
        }
        JSONArray prCA = childJo.getJSONArray(JsonKey.pricingTypeList.toString());
        for (int i = 0; i < prCA.length(); i++) {
            JSONObject prcJO = prCA.getJSONObject(i);
            CommonStructure.PricingTypeList prList = parsePricingType(prcJO);
            product.pricingTypeList.add(prList);
        }
        product.captionLanguageNames = "";
        try {
            JSONArray cJA = childJo.getJSONArray(JsonKey.captionLanguageList.toString());
            for (int i2 = 0; i2 < cJA.length(); i2++) {
                JSONObject childJo2 = cJA.getJSONObject(i2);
                CommonStructure.CaptionLanguageList capLang = parseCaptionLanguage(childJo2, false);
                product.captionLanguageList.add(capLang);
                String caption = ((CommonStructure.CaptionLanguageList) product.captionLanguageList.get(i2)).captionLanguage;
                if (caption != null && !caption.equals("")) {
                    if (product.captionLanguageNames.equals("")) {
                        product.captionLanguageNames = caption;
                    } else {
                        product.captionLanguageNames = product.captionLanguageNames + "," + caption;
                    }
                }
            }
        } catch (Exception e11) {
            product.captionLanguageList = null;
        }
        // The parent id, title and thumbnail URL fall back together, to 0 and nulls, so a missing
        // thumbnail also clears an existing parent id.
        try {
            product.parentProductId = childJo.getInt(JsonKey.parentProductId.toString());
            product.parentProductTitle = childJo.getString(JsonKey.parentProductTitle.toString());
            product.parentProductThumbnailUrl = childJo.getString(JsonKey.parentProductThumbnailUrl.toString());
        } catch (Exception e12) {
            product.parentProductId = 0;
            product.parentProductTitle = null;
            product.parentProductThumbnailUrl = null;
        }
        // Unlike pricingTypeList above, parentProductPricingTypeList is optional. A missing array
        // or a bad element sets the whole list to null and discards elements already added.
        try {
            JSONArray ppCA = childJo.getJSONArray(JsonKey.parentProductPricingTypeList.toString());
            for (int i3 = 0; i3 < ppCA.length(); i3++) {
                JSONObject ppcJO = ppCA.getJSONObject(i3);
                CommonStructure.PricingTypeList prList = parsePricingType(ppcJO);
                product.parentProductPricingTypeList.add(prList);
            }
        } catch (Exception e13) {
            product.parentProductPricingTypeList = null;
        }
        // seasonList follows the same rule: a missing array or a malformed season leaves it null,
        // not partially filled.
        try {
            JSONArray sCA = childJo.getJSONArray(JsonKey.seasonList.toString());
            for (int i4 = 0; i4 < sCA.length(); i4++) {
                JSONObject scJO = sCA.getJSONObject(i4);
                CommonStructure.SeasonItem season = parseSeason(scJO);
                product.seasonList.add(season);
            }
        } catch (Exception e14) {
            product.seasonList = null;
        }
        return product;
    }

    /**
     * Parses a response that carries country, currency, time zone, device status and rating
     * control settings. On result 0 it logs and saves the raw text under "media_store_data" unless
     * isCacheSave is true. It then reads the settings; all are required except richMetadataYn,
     * which defaults to "N". Any other result is logged as an error, and only resultCode and
     * clientMessage are set.
     */
    public static CommonStructure.StatusInfo parseMediaHubData(Context context, String responseData, boolean isCacheSave) throws JSONException {
        CommonStructure.StatusInfo mdResult = new CommonStructure.StatusInfo();
        JSONObject jo = new JSONObject(responseData);
        mdResult.resultCode = jo.getInt(JsonKey.resultCode.toString());
        mdResult.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (mdResult.resultCode == 0) {
            // When isCacheSave is true, the success response is neither logged nor saved, but the
            // fields below are still filled.
            if (!isCacheSave) {
                logLongString(responseData, "parserMediaHubDataInfo");
                CommonUtil.saveCacheValue(context, "media_store_data", responseData);
            }
            mdResult.countryCode = jo.getString(JsonKey.countryCode.toString());
            mdResult.currencyUnit = jo.getString(JsonKey.currencyUnit.toString());
            mdResult.currencySymbol = jo.getString(JsonKey.currencySymbol.toString());
            mdResult.currencyPosition = jo.getInt(JsonKey.currencyPosition.toString());
            mdResult.shopTimeZone = jo.getString(JsonKey.shopTimeZone.toString());
            mdResult.deviceStatus = jo.getString(JsonKey.deviceStatus.toString());
            mdResult.deviceOldUserId = jo.getString(JsonKey.deviceOldUserId.toString());
            mdResult.ratingControlAge = jo.getInt(JsonKey.ratingControlAge.toString());
            try {
                mdResult.richMetadataYn = jo.getString(JsonKey.richMetadataYn.toString());
            } catch (Exception e) {
                mdResult.richMetadataYn = "N";
            }
        } else {
            logErrorString(responseData, "parserMediaHubDataInfo");
        }
        return mdResult;
    }

    /**
     * Used by parseRegions for each element of its list array; it reads only languageCode, which
     * is required.
     */
    private static CommonStructure.LanguageInfo parseLanguage(JSONObject childJo) throws JSONException {
        CommonStructure.LanguageInfo lanCode = new CommonStructure.LanguageInfo();
        lanCode.languageCode = childJo.getString(JsonKey.languageCode.toString());
        return lanCode;
    }

    /**
     * Parses a main store page: header counters, a content list mapped by parseContentsWithFocus
     * and a notice list mapped by parseNotice. currentCacheKey picks the cache entry: "02" uses
     * "main_movie_data", "03" uses "main_tvshow_data", and any other value is neither saved nor
     * cleared. caller changes only the log tag; caller "home" logs under
     * "parserMainStoreList_home".
     */
    public static CommonStructure.ScheduleInfo parseMainStoreList(Context context, String responseData, boolean isCacheSave, String currentCacheKey, String caller) throws JSONException {
        CommonStructure.ScheduleInfo mainList = new CommonStructure.ScheduleInfo();
        JSONObject jo = new JSONObject(responseData);
        mainList.resultCode = jo.getInt(JsonKey.resultCode.toString());
        mainList.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (mainList.resultCode == 0) {
            if (!isCacheSave) {
                logLongString(responseData, "parserMainStoreList_" + caller);
                // currentCacheKey is dereferenced with equals only when isCacheSave is false, so
                // it may be null only when isCacheSave is true.
                if (currentCacheKey.equals("02")) {
                    CommonUtil.saveCacheValue(context, "main_movie_data", responseData);
                } else if (currentCacheKey.equals("03")) {
                    CommonUtil.saveCacheValue(context, "main_tvshow_data", responseData);
                }
            }
            mainList.listTitle = jo.getString(JsonKey.listTitle.toString());
            mainList.totalCount = jo.getInt(JsonKey.totalCount.toString());
            mainList.startNum = jo.getInt(JsonKey.startNum.toString());
            mainList.endNum = jo.getInt(JsonKey.endNum.toString());
            // list and noticeList are both required on success. An empty array adds nothing rather
            // than raising an error.
            JSONArray cJA = jo.getJSONArray(JsonKey.list.toString());
            for (int i = 0; i < cJA.length(); i++) {
                JSONObject childJo = cJA.getJSONObject(i);
                CommonStructure.ContentsList con = parseContentsWithFocus(childJo);
                mainList.contentsList.add(con);
            }
            JSONArray nJA = jo.getJSONArray(JsonKey.noticeList.toString());
            for (int i2 = 0; i2 < nJA.length(); i2++) {
                JSONObject childJo2 = nJA.getJSONObject(i2);
                CommonStructure.NoticeInfo notice = parseNotice(childJo2);
                mainList.noticeList.add(notice);
            }
        } else if (mainList.resultCode == 9001) {
            logErrorString(responseData, "parserMainStoreList_" + caller);
            if (!isCacheSave) {
                if (currentCacheKey.equals("02")) {
                    CommonUtil.saveCacheValue(context, "main_movie_data", null);
                } else if (currentCacheKey.equals("03")) {
                    CommonUtil.saveCacheValue(context, "main_tvshow_data", null);
                }
            }
        } else {
            logErrorString(responseData, "parserMainStoreList_" + caller);
        }
        return mainList;
    }

    /**
     * Parses one category's product page without any caching, mapping elements with
     * parseCategoryProduct. On success, listTitle, totalCount, startNum, endNum and list are all
     * required.
     */
    public static CommonStructure.ScheduleInfo parseCategoryProducts(Context context, String responseData) throws JSONException {
        CommonStructure.ScheduleInfo mainList = new CommonStructure.ScheduleInfo();
        JSONObject jo = new JSONObject(responseData);
        mainList.resultCode = jo.getInt(JsonKey.resultCode.toString());
        mainList.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (mainList.resultCode == 0) {
            logLongString(responseData, "parserCategoryProducts");
            mainList.listTitle = jo.getString(JsonKey.listTitle.toString());
            mainList.totalCount = jo.getInt(JsonKey.totalCount.toString());
            mainList.startNum = jo.getInt(JsonKey.startNum.toString());
            mainList.endNum = jo.getInt(JsonKey.endNum.toString());
            JSONArray cJA = jo.getJSONArray(JsonKey.list.toString());
            for (int i = 0; i < cJA.length(); i++) {
                JSONObject childJo = cJA.getJSONObject(i);
                CommonStructure.ContentsList con = parseCategoryProduct(childJo);
                mainList.contentsList.add(con);
            }
        } else {
            logErrorString(responseData, "parserCategoryProducts");
        }
        return mainList;
    }

    /**
     * Parses the favorites page into a CountryList whose favorites field holds ContentsList
     * entries built by parseContentsFull. No listTitle is read, unlike the store list parsers.
     */
    public static CommonStructure.CountryList parseFavorites(String responseData) throws JSONException {
        CommonStructure.CountryList favoriteList = new CommonStructure.CountryList();
        JSONObject jo = new JSONObject(responseData);
        favoriteList.resultCode = jo.getInt(JsonKey.resultCode.toString());
        favoriteList.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (favoriteList.resultCode == 0) {
            logLongString(responseData, "parserFavoritesList");
            favoriteList.totalCount = jo.getInt(JsonKey.totalCount.toString());
            favoriteList.startNum = jo.getInt(JsonKey.startNum.toString());
            favoriteList.endNum = jo.getInt(JsonKey.endNum.toString());
            JSONArray cJA = jo.getJSONArray(JsonKey.list.toString());
            for (int i = 0; i < cJA.length(); i++) {
                JSONObject childJo = cJA.getJSONObject(i);
                CommonStructure.ContentsList con = parseContentsFull(childJo);
                favoriteList.favorites.add(con);
            }
        } else {
            logErrorString(responseData, "parserFavoritesList");
        }
        return favoriteList;
    }

    /**
     * Public mapper that takes an already parsed object; parseRelatedContents calls it for each
     * related item. The identity and artwork fields up to lastEpisodeYn are required. Everything
     * from releaseDate on is one all-or-nothing block. If any of it fails, for example when
     * expectedDate is absent, all twelve scalar fields in the block become null, and formatList
     * and pricingTypeList become null too. Callers must null-check both lists.
     */
    public static CommonStructure.VideoInfo parseProductSummary(JSONObject childJo) throws JSONException {
        CommonStructure.VideoInfo com = new CommonStructure.VideoInfo();
        com.productId = childJo.getInt(JsonKey.productId.toString());
        com.productTitle = childJo.getString(JsonKey.productTitle.toString());
        com.episodeTitle = childJo.getString(JsonKey.episodeTitle.toString());
        com.titleDuplicateYn = childJo.getString(JsonKey.titleDuplicateYn.toString());
        com.parentProductId = childJo.getInt(JsonKey.parentProductId.toString());
        com.parentProductTitle = childJo.getString(JsonKey.parentProductTitle.toString());
        com.thumbnailUrl = childJo.getString(JsonKey.thumbnailUrl.toString());
        com.promoUrl = childJo.getString(JsonKey.promoUrl.toString());
        com.largePosterUrl = childJo.getString(JsonKey.largePosterUrl.toString());
        com.largePosterUrl2 = childJo.getString(JsonKey.largePosterUrl2.toString());
        com.landscapeImageUrl = childJo.getString(JsonKey.landscapeImageUrl.toString());
        com.landscapeImageUrl2 = childJo.getString(JsonKey.landscapeImageUrl2.toString());
        com.synopsis = childJo.getString(JsonKey.synopsis.toString());
        com.productType = childJo.getString(JsonKey.productType.toString());
        com.seasonEpisodeNo = childJo.getInt(JsonKey.seasonEpisodeNo.toString());
        com.lastEpisodeYn = childJo.getString(JsonKey.lastEpisodeYn.toString());
        try {
            com.releaseDate = childJo.getString(JsonKey.releaseDate.toString());
            com.mpaaRating = childJo.getString(JsonKey.mpaaRating.toString());
            com.episodeDisplayPriceBuy = childJo.getString(JsonKey.episodeDisplayPriceBuy.toString());
            com.episodeOriginDisplayPriceBuy = childJo.getString(JsonKey.episodeOriginDisplayPriceBuy.toString());
            com.episodeDisplayPriceRent = childJo.getString(JsonKey.episodeDisplayPriceRent.toString());
            com.episodeOriginDisplayPriceRent = childJo.getString(JsonKey.episodeOriginDisplayPriceRent.toString());
            com.episodePriceBuy = childJo.getString(JsonKey.episodePriceBuy.toString());
            com.episodePriceRent = childJo.getString(JsonKey.episodePriceRent.toString());
            com.episodeDiscountedPriceBuy = childJo.getString(JsonKey.episodeDiscountedPriceBuy.toString());
            com.episodeDiscountedPriceRent = childJo.getString(JsonKey.episodeDiscountedPriceRent.toString());
            com.expectedDate = childJo.getString(JsonKey.expectedDate.toString());
            com.ratingImageUrl = childJo.getString(JsonKey.ratingImageUrl.toString());
            // A failure while mapping formats or pricing also lands in the catch below. One bad
            // pricing element therefore wipes the price strings and the format list as well.
            JSONArray fCA = childJo.getJSONArray(JsonKey.formatList.toString());
            for (int i = 0; i < fCA.length(); i++) {
                JSONObject fcJO = fCA.getJSONObject(i);
                if (!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(fcJO.getString(JsonKey.typeCode.toString()))) {
                    CommonStructure.FormatList fList = parseFormatList(fcJO);
                    com.formatList.add(fList);
                }
            }
            JSONArray prCA = childJo.getJSONArray(JsonKey.pricingTypeList.toString());
            for (int i2 = 0; i2 < prCA.length(); i2++) {
                JSONObject prcJO = prCA.getJSONObject(i2);
                CommonStructure.PricingTypeList prList = parsePricingType(prcJO);
                com.pricingTypeList.add(prList);
            }
        } catch (Exception e) {
            // The reset overwrites values that were already read successfully before the failing
            // key, not only the missing ones.
            com.releaseDate = null;
            com.mpaaRating = null;
            com.episodeDisplayPriceBuy = null;
            com.episodeOriginDisplayPriceBuy = null;
            com.episodeDisplayPriceRent = null;
            com.episodeOriginDisplayPriceRent = null;
            com.episodePriceBuy = null;
            com.episodePriceRent = null;
            com.episodeDiscountedPriceBuy = null;
            com.episodeDiscountedPriceRent = null;
            com.expectedDate = null;
            com.ratingImageUrl = null;
            com.formatList = null;
            com.pricingTypeList = null;
        }
        return com;
    }

    /**
     * Parses the related-content list, mapping each relatedList element through
     * parseProductSummary. caller only extends the log tag.
     */
    public static CommonStructure.SortOption parseRelatedContents(String responseData, String caller) throws JSONException {
        CommonStructure.SortOption contentsList = new CommonStructure.SortOption();
        JSONObject jo = new JSONObject(responseData);
        contentsList.resultCode = jo.getInt(JsonKey.resultCode.toString());
        contentsList.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (contentsList.resultCode == 0) {
            logLongString(responseData, "parserRelatedContents_" + caller);
            contentsList.totalCount = jo.getInt(JsonKey.totalCount.toString());
            contentsList.startNum = jo.getInt(JsonKey.startNum.toString());
            contentsList.endNum = jo.getInt(JsonKey.endNum.toString());
            JSONArray cJA = jo.getJSONArray(JsonKey.relatedList.toString());
            for (int i = 0; i < cJA.length(); i++) {
                JSONObject childJo = cJA.getJSONObject(i);
                CommonStructure.VideoInfo com = parseProductSummary(childJo);
                contentsList.relatedList.add(com);
            }
        } else {
            // On any non-zero result the counters are set to 0 explicitly and relatedList is not
            // filled, so the counts read as zero without checking the result code.
            contentsList.totalCount = 0;
            contentsList.startNum = 0;
            contentsList.endNum = 0;
            logErrorString(responseData, "parserRelatedContents_" + caller);
        }
        return contentsList;
    }

    /**
     * Used by parseProductPhotoCast; productImageUrl is the single required field of a still-shot
     * entry.
     */
    private static CommonStructure.LabelInfo parseProductImage(JSONObject childJo) throws JSONException {
        CommonStructure.LabelInfo imgUrl = new CommonStructure.LabelInfo();
        imgUrl.productImageUrl = childJo.getString(JsonKey.productImageUrl.toString());
        return imgUrl;
    }

    /**
     * All seven cast fields are required, including castBirthDate and castBirthPlace.
     * parseCastDetail, by contrast, treats castBirthPlace as optional.
     */
    private static CommonStructure.ActorInfo parseCast(JSONObject childJo) throws JSONException {
        CommonStructure.ActorInfo cast = new CommonStructure.ActorInfo();
        cast.castId = childJo.getString(JsonKey.castId.toString());
        cast.castName = childJo.getString(JsonKey.castName.toString());
        cast.castRoleName = childJo.getString(JsonKey.castRoleName.toString());
        cast.castRoleType = childJo.getString(JsonKey.castRoleType.toString());
        cast.castImageUrl = childJo.getString(JsonKey.castImageUrl.toString());
        cast.castBirthDate = childJo.getString(JsonKey.castBirthDate.toString());
        cast.castBirthPlace = childJo.getString(JsonKey.castBirthPlace.toString());
        return cast;
    }

    /**
     * On success, fills the still-shot URLs and the cast list; both arrays are required.
     */
    public static CommonStructure.RecommendationList parseProductPhotoCast(String responseData) throws JSONException {
        CommonStructure.RecommendationList proCast = new CommonStructure.RecommendationList();
        JSONObject jo = new JSONObject(responseData);
        proCast.resultCode = jo.getInt(JsonKey.resultCode.toString());
        proCast.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (proCast.resultCode == 0) {
            logLongString(responseData, "parserProductPhotoCast");
            JSONArray pCJA = jo.getJSONArray(JsonKey.stillShotList.toString());
            for (int i = 0; i < pCJA.length(); i++) {
                JSONObject childJo = pCJA.getJSONObject(i);
                CommonStructure.LabelInfo imgUrl = parseProductImage(childJo);
                proCast.stillShotList.add(imgUrl);
            }
            JSONArray castCA = jo.getJSONArray(JsonKey.castList.toString());
            for (int i2 = 0; i2 < castCA.length(); i2++) {
                JSONObject childJo2 = castCA.getJSONObject(i2);
                CommonStructure.ActorInfo cast = parseCast(childJo2);
                proCast.castList.add(cast);
            }
        } else {
            // On any other result both lists are set to null, so iterating them without checking
            // resultCode or null throws NullPointerException.
            proCast.stillShotList = null;
            proCast.castList = null;
            logErrorString(responseData, "parserProductPhotoCast");
        }
        return proCast;
    }

    /**
     * Used by parseCastDetail for each filmography element; all four fields are required, and the
     * result is stored in a SeasonEntry.
     */
    private static CommonStructure.SeasonEntry parseFilmography(JSONObject childJo) throws JSONException {
        CommonStructure.SeasonEntry filmography = new CommonStructure.SeasonEntry();
        filmography.productId = childJo.getInt(JsonKey.productId.toString());
        filmography.productType = childJo.getString(JsonKey.productType.toString());
        filmography.productTitle = childJo.getString(JsonKey.productTitle.toString());
        filmography.productImageUrl = childJo.getString(JsonKey.productImageUrl.toString());
        return filmography;
    }

    /**
     * Maps one cast detail. The paging counters and the filmography array are required for each
     * entry.
     */
    private static CommonStructure.SubtitleInfo parseCastDetail(JSONObject childJo) throws JSONException {
        CommonStructure.SubtitleInfo castDetail = new CommonStructure.SubtitleInfo();
        castDetail.castName = childJo.getString(JsonKey.castName.toString());
        castDetail.castBirthDate = childJo.getString(JsonKey.castBirthDate.toString());
        // castBirthPlace is the only optional field here and becomes null when absent.
        try {
            castDetail.castBirthPlace = childJo.getString(JsonKey.castBirthPlace.toString());
        } catch (Exception e) {
            castDetail.castBirthPlace = null;
        }
        castDetail.castBirthDescription = childJo.getString(JsonKey.castBirthDescription.toString());
        castDetail.castImageUrl = childJo.getString(JsonKey.castImageUrl.toString());
        castDetail.totalCount = childJo.getInt(JsonKey.totalCount.toString());
        castDetail.startNum = childJo.getInt(JsonKey.startNum.toString());
        castDetail.endNum = childJo.getInt(JsonKey.endNum.toString());
        JSONArray fCA = childJo.getJSONArray(JsonKey.filmography.toString());
        for (int i = 0; i < fCA.length(); i++) {
            JSONObject fcJO = fCA.getJSONObject(i);
            CommonStructure.SeasonEntry filmography = parseFilmography(fcJO);
            castDetail.filmography.add(filmography);
        }
        return castDetail;
    }

    /**
     * On success each castDetail element becomes a SubtitleInfo via parseCastDetail; one malformed
     * entry fails the whole response.
     */
    public static CommonStructure.FeatureList parseCastInfo(String responseData) throws JSONException {
        CommonStructure.FeatureList cast = new CommonStructure.FeatureList();
        JSONObject jo = new JSONObject(responseData);
        cast.resultCode = jo.getInt(JsonKey.resultCode.toString());
        cast.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (cast.resultCode == 0) {
            logLongString(responseData, "parserCast");
            JSONArray cdCA = jo.getJSONArray(JsonKey.castDetail.toString());
            for (int i = 0; i < cdCA.length(); i++) {
                JSONObject childJo = cdCA.getJSONObject(i);
                CommonStructure.SubtitleInfo castDetail = parseCastDetail(childJo);
                cast.castDetails.add(castDetail);
            }
        } else {
            logErrorString(responseData, "parserCast");
        }
        return cast;
    }

    /**
     * All seven critic review fields are required and read as strings, including reviewOriginScore
     * and reviewLikeCount.
     */
    private static CommonStructure.ChannelInfo parseReview(JSONObject childJo) throws JSONException {
        CommonStructure.ChannelInfo rReview = new CommonStructure.ChannelInfo();
        rReview.reviewerName = childJo.getString(JsonKey.reviewerName.toString());
        rReview.reviewDescription = childJo.getString(JsonKey.reviewDescription.toString());
        rReview.reviewPostedTime = childJo.getString(JsonKey.reviewPostedTime.toString());
        rReview.reviewPublicationName = childJo.getString(JsonKey.reviewPublicationName.toString());
        rReview.reviewOriginScore = childJo.getString(JsonKey.reviewOriginScore.toString());
        rReview.reviewOriginScoreCode = childJo.getString(JsonKey.reviewOriginScoreCode.toString());
        rReview.reviewLikeCount = childJo.getString(JsonKey.reviewLikeCount.toString());
        return rReview;
    }

    /**
     * Parses the critic review page: product title, released date, rating, paging counters and
     * criticList, all required on success.
     */
    public static CommonStructure.ProductReview parseProductReview(String responseData) throws JSONException {
        CommonStructure.ProductReview rReview = new CommonStructure.ProductReview();
        JSONObject jo = new JSONObject(responseData);
        rReview.resultCode = jo.getInt(JsonKey.resultCode.toString());
        rReview.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        // clientMessageDetail is read before the result check, so it must exist even in an error
        // response.
        rReview.clientMessageDetail = jo.getString(JsonKey.clientMessageDetail.toString());
        if (rReview.resultCode == 0) {
            logLongString(responseData, "parserProductReview");
            rReview.productTitle = jo.getString(JsonKey.productTitle.toString());
            rReview.releasedDate = jo.getString(JsonKey.releasedDate.toString());
            rReview.rottenTomatoesRating = jo.getString(JsonKey.rottenTomatoesRating.toString());
            rReview.totalCount = jo.getInt(JsonKey.totalCount.toString());
            rReview.startNum = jo.getInt(JsonKey.startNum.toString());
            rReview.endNum = jo.getInt(JsonKey.endNum.toString());
            JSONArray fCA = jo.getJSONArray(JsonKey.criticList.toString());
            for (int i = 0; i < fCA.length(); i++) {
                JSONObject childJo = fCA.getJSONObject(i);
                CommonStructure.ChannelInfo review = parseReview(childJo);
                rReview.criticList.add(review);
            }
        } else {
            logErrorString(responseData, "parserProductReview");
        }
        return rReview;
    }

    /**
     * Maps one user review. reviewId, reviewText, userEmail, regDate and myReviewYn are required.
     */
    private static CommonStructure.BannerInfo parseUserReview(JSONObject childJo) throws JSONException {
        CommonStructure.BannerInfo rReview = new CommonStructure.BannerInfo();
        rReview.reviewId = childJo.getInt(JsonKey.reviewId.toString());
        rReview.reviewText = childJo.getString(JsonKey.reviewText.toString());
        // The score tries reviewScore, then userRating, then falls back to 1. An element with
        // neither key scores 1 rather than 0.
        try {
            rReview.reviewScore = childJo.getInt(JsonKey.reviewScore.toString());
        } catch (Exception e) {
            try {
                rReview.reviewScore = childJo.getInt(JsonKey.userRating.toString());
            } catch (Exception e2) {
                rReview.reviewScore = 1;
            }
        }
        rReview.userEmail = childJo.getString(JsonKey.userEmail.toString());
        rReview.regDate = childJo.getString(JsonKey.regDate.toString());
        // regDateTime is converted by CommonUtil.formatDateString. It is null when the key is
        // absent or when the conversion throws, because the catch takes any Exception.
        try {
            rReview.regDateTime = CommonUtil.formatDateString(childJo.getString(JsonKey.regDateTime.toString()));
        } catch (Exception e3) {
            rReview.regDateTime = null;
        }
        rReview.myReviewYn = childJo.getString(JsonKey.myReviewYn.toString());
        return rReview;
    }

    /**
     * Parses the user review page. The header includes a required clientMessageDetail, and on
     * success the paging counters and reviews array are required.
     */
    public static CommonStructure.ContentPage parseUserReviews(String responseData) throws JSONException {
        CommonStructure.ContentPage userReviews = new CommonStructure.ContentPage();
        JSONObject jo = new JSONObject(responseData);
        userReviews.resultCode = jo.getInt(JsonKey.resultCode.toString());
        userReviews.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        userReviews.clientMessageDetail = jo.getString(JsonKey.clientMessageDetail.toString());
        if (userReviews.resultCode == 0) {
            logLongString(responseData, "parserUserReviews");
            userReviews.totalCount = jo.getInt(JsonKey.totalCount.toString());
            userReviews.startNum = jo.getInt(JsonKey.startNum.toString());
            userReviews.endNum = jo.getInt(JsonKey.endNum.toString());
            JSONArray fCA = jo.getJSONArray(JsonKey.reviews.toString());
            for (int i = 0; i < fCA.length(); i++) {
                JSONObject childJo = fCA.getJSONObject(i);
                CommonStructure.BannerInfo review = parseUserReview(childJo);
                userReviews.reviews.add(review);
            }
        } else {
            logErrorString(responseData, "parserProductReview");
        }
        return userReviews;
    }

    /**
     * Collects the keyword string of each keywordList element in response order. The keywords are
     * stored as plain strings rather than wrapped objects.
     */
    public static CommonStructure.BannerGroup parseAutoComplete(String responseData) throws JSONException {
        CommonStructure.BannerGroup autoResult = new CommonStructure.BannerGroup();
        JSONObject jo = new JSONObject(responseData);
        autoResult.resultCode = jo.getInt(JsonKey.resultCode.toString());
        autoResult.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (autoResult.resultCode == 0) {
            logLongString(responseData, "parserAutoComplete");
            JSONArray fCA = jo.getJSONArray(JsonKey.keywordList.toString());
            for (int i = 0; i < fCA.length(); i++) {
                JSONObject childJo = fCA.getJSONObject(i);
                String keyword = childJo.getString(JsonKey.keyword.toString());
                autoResult.keywordList.add(keyword);
            }
        } else {
            logErrorString(responseData, "parserAutoComplete");
        }
        return autoResult;
    }

    /**
     * Parses a store category list. responseData comes last in this signature, unlike the other
     * parsers. categoryType picks the cache entry: "01" uses "movie_category_data" and "02" uses
     * "tv_category_data". Because the check is written as "01".equals(categoryType), a null
     * categoryType simply skips caching.
     */
    public static CommonStructure.ProviderList parseStoreCategory(Context context, boolean isCacheSave, String categoryType, String responseData) throws JSONException {
        CommonStructure.ProviderList category = new CommonStructure.ProviderList();
        JSONObject jo = new JSONObject(responseData);
        category.resultCode = jo.getInt(JsonKey.resultCode.toString());
        category.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (category.resultCode == 0) {
            if (!isCacheSave) {
                logLongString(responseData, "parserStoreCategory");
                // When isCacheSave is true the success response is neither logged nor saved; the
                // category list is still built.
                if ("01".equals(categoryType)) {
                    CommonUtil.saveCacheValue(context, "movie_category_data", responseData);
                } else if ("02".equals(categoryType)) {
                    CommonUtil.saveCacheValue(context, "tv_category_data", responseData);
                }
            }
            category.totalCount = jo.getInt(JsonKey.totalCount.toString());
            category.startNum = jo.getInt(JsonKey.startNum.toString());
            category.endNum = jo.getInt(JsonKey.endNum.toString());
            JSONArray cJA = jo.getJSONArray(JsonKey.list.toString());
            for (int i = 0; i < cJA.length(); i++) {
                JSONObject childJo = cJA.getJSONObject(i);
                CommonStructure.CategoryList categoryList = parseCategory(childJo);
                category.categoryList.add(categoryList);
            }
        } else if (category.resultCode == 9001) {
            if (!isCacheSave) {
                if ("01".equals(categoryType)) {
                    CommonUtil.saveCacheValue(context, "movie_category_data", null);
                } else if ("02".equals(categoryType)) {
                    CommonUtil.saveCacheValue(context, "tv_category_data", null);
                }
            }
        } else {
            logErrorString(responseData, "parserStoreCategory");
        }
        return category;
    }

    /**
     * Maps one category. categoryId, categoryName, categoryType, categoryImageUrl and focusedYn
     * are required.
     */
    private static CommonStructure.CategoryList parseCategory(JSONObject childJo) throws JSONException {
        CommonStructure.CategoryList mainList = new CommonStructure.CategoryList();
        mainList.categoryId = childJo.getString(JsonKey.categoryId.toString());
        mainList.categoryName = childJo.getString(JsonKey.categoryName.toString());
        mainList.categoryType = childJo.getString(JsonKey.categoryType.toString());
        mainList.categoryImageUrl = childJo.getString(JsonKey.categoryImageUrl.toString());
        mainList.focusedYn = childJo.getString(JsonKey.focusedYn.toString());
        // A missing or non-numeric focusedProductId becomes 0.
        try {
            mainList.focusedProductId = childJo.getInt(JsonKey.focusedProductId.toString());
        } catch (Exception e) {
            mainList.focusedProductId = 0;
        }
        return mainList;
    }

    /**
     * Used by parseProduct for each seasonList element. All three fields are required and stored
     * as strings.
     */
    private static CommonStructure.SeasonItem parseSeason(JSONObject childJo) throws JSONException {
        CommonStructure.SeasonItem mainList = new CommonStructure.SeasonItem();
        mainList.seasonId = childJo.getString(JsonKey.seasonId.toString());
        // seasonNumber is read as a string here, while parseProduct and parseMyMediaItem read the
        // same key with getInt.
        mainList.seasonNumber = childJo.getString(JsonKey.seasonNumber.toString());
        mainList.seasonTitle = childJo.getString(JsonKey.seasonTitle.toString());
        return mainList;
    }

    /**
     * Parses the product detail response from three required objects: purchaseData, product and
     * relevantProductList. It assigns a fresh formatCache before parsing so parseRelevantContents
     * can collect the filtered formats of the relevant products, and it sets the field back to
     * null before returning normally. If a JSONException escapes, the list stays assigned until
     * the next call replaces it.
     */
    public static CommonStructure.ProductInfo parseProductInfo(String responseData) throws JSONException {
        CommonStructure.ProductInfo productInfo = new CommonStructure.ProductInfo();
        JSONObject jo = new JSONObject(responseData);
        // The list is replaced at the start of every call, so formats gathered by an earlier call
        // never mix into this product's result.
        formatCache = new ArrayList();
        productInfo.resultCode = jo.getInt(JsonKey.resultCode.toString());
        productInfo.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (productInfo.resultCode == 0) {
            logLongString(responseData, "parserProductInfo");
            // Order matters here. relevantProductList is parsed after product and before the check
            // below, because only that call fills formatCache. purchaseData is required here,
            // unlike in parseRelevantContents, where it is optional.
            productInfo.purchaseData = parsePurchaseData(jo.getJSONObject(JsonKey.purchaseData.toString()));
            productInfo.product = parseProduct(jo.getJSONObject(JsonKey.product.toString()));
            productInfo.relevantProductList = parseRelevantProducts(jo.getJSONObject(JsonKey.relevantProductList.toString()));
            // For product type "04" the formats gathered from the relevant products replace the product's own
            if ("04".equals(productInfo.product.productType) && formatCache != null && formatCache.size() > 0) {
                // clear followed by addAll keeps the product's existing list object. The added
                // entries are the same instances held in the relevant products' format lists, so
                // changing one changes both.
                productInfo.product.formatList.clear();
                productInfo.product.formatList.addAll(formatCache);
            }
        } else {
            logErrorString(responseData, "parserProductInfo");
        }
        // Reached on both the success path and the error-code path, but not when a JSONException
        // has escaped above.
        formatCache = null;
        return productInfo;
    }

    /**
     * Parses the full category-with-products listing. On success it saves the list array's text
     * under "product_all_list" before mapping any category, so the cache holds the array even if a
     * later element throws. Nothing is logged on success, and there is no isCacheSave flag, so
     * every successful call rewrites the entry.
     */
    public static CommonStructure.GenreGroup parseProductAllInfo(Context context, String responseData) throws JSONException {
        CommonStructure.GenreGroup productAllInfo = new CommonStructure.GenreGroup();
        JSONObject jo = new JSONObject(responseData);
        productAllInfo.resultCode = jo.getInt(JsonKey.resultCode.toString());
        productAllInfo.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (productAllInfo.resultCode == 0) {
            productAllInfo.categoryCount = jo.getInt(JsonKey.categoryCount.toString());
            JSONArray proArr = jo.getJSONArray(JsonKey.list.toString());
            // Stores the JSONArray's own text rather than the whole response, so the cached value
            // is a bare array in the shape that parseProductAllList reads.
            CommonUtil.saveCacheValue(context, "product_all_list", proArr.toString());
            for (int i = 0; i < proArr.length(); i++) {
                JSONObject childJo = proArr.getJSONObject(i);
                CommonStructure.ArtworkInfo category = parseCategoryWithProducts(childJo);
                productAllInfo.categoryList.add(category);
            }
        } else if (productAllInfo.resultCode == 9001) {
            logErrorString(responseData, "parserProductAllInfo");
            CommonUtil.saveCacheValue(context, "product_all_list", null);
            CommonUtil.saveCacheValue(context, "featured_all_list", null);
        } else {
            logErrorString(responseData, "parserProductAllInfo");
        }
        return productAllInfo;
    }

    /**
     * Takes a bare JSON array, the same shape that parseProductAllInfo stores under
     * "product_all_list", and maps each element with parseCategoryWithProducts. It reads no
     * resultCode, does no logging and writes no cache. Text that is not an array throws
     * JSONException.
     */
    public static CommonStructure.GenreGroup parseProductAllList(String responseData) throws JSONException {
        CommonStructure.GenreGroup productAllInfo = new CommonStructure.GenreGroup();
        JSONArray proArr = new JSONArray(responseData);
        for (int i = 0; i < proArr.length(); i++) {
            JSONObject childJo = proArr.getJSONObject(i);
            CommonStructure.ArtworkInfo category = parseCategoryWithProducts(childJo);
            productAllInfo.categoryList.add(category);
        }
        return productAllInfo;
    }

    /**
     * Reads five required category fields and the required productList array, mapping each product
     * with parseProductEntry. One malformed product fails the whole category and, through the
     * callers, the whole list.
     */
    private static CommonStructure.ArtworkInfo parseCategoryWithProducts(JSONObject parentJo) throws JSONException {
        CommonStructure.ArtworkInfo apiManager = new CommonStructure.ArtworkInfo();
        apiManager.categoryId = parentJo.getString(JsonKey.categoryId.toString());
        apiManager.categoryName = parentJo.getString(JsonKey.categoryName.toString());
        apiManager.categoryType = parentJo.getString(JsonKey.categoryType.toString());
        apiManager.productTypeCode = parentJo.getString(JsonKey.productTypeCode.toString());
        apiManager.categoryImageUrl = parentJo.getString(JsonKey.categoryImageUrl.toString());
        JSONArray proList = parentJo.getJSONArray(JsonKey.productList.toString());
        for (int j = 0; j < proList.length(); j++) {
            JSONObject pJo = proList.getJSONObject(j);
            CommonStructure.ContentsList product = parseProductEntry(pJo);
            apiManager.productList.add(product);
        }
        return apiManager;
    }

    /**
     * Parses a search result list; each element goes through parseSearchContents.
     */
    public static CommonStructure.ScheduleInfo parseOspSearch(String responseData) throws JSONException {
        CommonStructure.ScheduleInfo contentInfo = new CommonStructure.ScheduleInfo();
        JSONObject jo = new JSONObject(responseData);
        contentInfo.resultCode = jo.getInt(JsonKey.resultCode.toString());
        contentInfo.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (contentInfo.resultCode == 0) {
            logLongString(responseData, "parserOspSearch");
            // correctWord is optional here and becomes null when absent, whereas
            // parseComplexSearch requires it.
            try {
                contentInfo.correctWord = jo.getString(JsonKey.correctWord.toString());
            } catch (Exception e) {
                contentInfo.correctWord = null;
            }
            contentInfo.totalCount = jo.getInt(JsonKey.totalCount.toString());
            contentInfo.startNum = jo.getInt(JsonKey.startNum.toString());
            contentInfo.endNum = jo.getInt(JsonKey.endNum.toString());
            JSONArray cJA = jo.getJSONArray(JsonKey.list.toString());
            for (int i = 0; i < cJA.length(); i++) {
                JSONObject childJo = cJA.getJSONObject(i);
                CommonStructure.ContentsList contents = parseSearchContents(childJo);
                contentInfo.contentsList.add(contents);
            }
        } else {
            logErrorString(responseData, "parserOspSearch");
        }
        return contentInfo;
    }

    /**
     * Builds a lean search entry. categoryId and iconUrl are required, as are pricingTypeList and
     * formatList. Captions are not read, so captionLanguageList and captionLanguageNames keep
     * whatever a new ContentsList starts with.
     */
    private static CommonStructure.ContentsList parseSearchContents(JSONObject childJo) throws JSONException {
        CommonStructure.ContentsList comLis = new CommonStructure.ContentsList();
        comLis.productId = childJo.getInt(JsonKey.productId.toString());
        comLis.productType = childJo.getString(JsonKey.productType.toString());
        comLis.productTitle = childJo.getString(JsonKey.productTitle.toString());
        comLis.releaseDate = childJo.getString(JsonKey.releaseDate.toString());
        comLis.thumbnailUrl = childJo.getString(JsonKey.thumbnailUrl.toString());
        comLis.iconUrl = childJo.getString(JsonKey.iconUrl.toString());
        comLis.genre = childJo.getString(JsonKey.genre.toString());
        comLis.actor = childJo.getString(JsonKey.actor.toString());
        comLis.director = childJo.getString(JsonKey.director.toString());
        comLis.mpaaRating = childJo.getString(JsonKey.mpaaRating.toString());
        comLis.hdmiYn = childJo.getString(JsonKey.hdmiYn.toString());
        comLis.wfdYn = childJo.getString(JsonKey.wfdYn.toString());
        comLis.categoryId = childJo.getString(JsonKey.categoryId.toString());
        comLis.ratingAge = childJo.getInt(JsonKey.ratingAge.toString());
        comLis.ratingImageUrl = childJo.getString(JsonKey.ratingImageUrl.toString());
        try {
            comLis.ratingDesc = childJo.getString(JsonKey.ratingDesc.toString());
        } catch (Exception e) {
            comLis.ratingDesc = null;
        }
        comLis.trailerUrl = childJo.getString(JsonKey.trailerUrl.toString());
        // clickLogUrl, seasonEpisodeNo, lastEpisodeYn and episodeCount each fall back on their
        // own, to null or 0.
        try {
            comLis.clickLogUrl = childJo.getString(JsonKey.clickLogUrl.toString());
        } catch (Exception e2) {
            comLis.clickLogUrl = null;
        }
        try {
            comLis.seasonEpisodeNo = childJo.getInt(JsonKey.seasonEpisodeNo.toString());
        } catch (Exception e3) {
            comLis.seasonEpisodeNo = 0;
        }
        try {
            comLis.lastEpisodeYn = childJo.getString(JsonKey.lastEpisodeYn.toString());
        } catch (Exception e4) {
            comLis.lastEpisodeYn = null;
        }
        // These four price strings fall back as one group; unlike the main list mapper, the
        // discounted prices are not read here.
        try {
            comLis.episodeDisplayPriceBuy = childJo.getString(JsonKey.episodeDisplayPriceBuy.toString());
            comLis.episodeDisplayPriceRent = childJo.getString(JsonKey.episodeDisplayPriceRent.toString());
            comLis.episodePriceBuy = childJo.getString(JsonKey.episodePriceBuy.toString());
            comLis.episodePriceRent = childJo.getString(JsonKey.episodePriceRent.toString());
        } catch (Exception e5) {
            comLis.episodeDisplayPriceBuy = null;
            comLis.episodeDisplayPriceRent = null;
            comLis.episodePriceBuy = null;
            comLis.episodePriceRent = null;
        }
        try {
            comLis.episodeCount = childJo.getInt(JsonKey.episodeCount.toString());
        } catch (Exception e6) {
            comLis.episodeCount = 0;
        }
        // The pricing array stays required even though the scalar prices above are optional; a
        // search entry without pricingTypeList fails the parse.
        JSONArray prCA = childJo.getJSONArray(JsonKey.pricingTypeList.toString());
        for (int i = 0; i < prCA.length(); i++) {
            JSONObject prcJO = prCA.getJSONObject(i);
            CommonStructure.PricingTypeList prList = parsePricingType(prcJO);
            comLis.pricingTypeList.add(prList);
        }
        JSONArray fCA = childJo.getJSONArray(JsonKey.formatList.toString());
        for (int j = 0; j < fCA.length(); j++) {
            JSONObject fcJO = fCA.getJSONObject(j);
            if (!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(fcJO.getString(JsonKey.typeCode.toString()))) {
                CommonStructure.FormatList fList = parseFormatList(fcJO);
                comLis.formatList.add(fList);
            }
        }
        return comLis;
    }

    /**
     * Parses a combined movie and TV show search. Results 0 and 9001 both take the full parse path
     * and are logged as success. On 9001 the body must therefore still carry correctWord, both
     * sets of counters and both arrays, or JSONException escapes. Each array element goes through
     * parseComplexSearchContents.
     */
    public static CommonStructure.GroupInfo parseComplexSearch(String responseData) throws JSONException {
        CommonStructure.GroupInfo complexSearchResult = new CommonStructure.GroupInfo();
        JSONObject jo = new JSONObject(responseData);
        complexSearchResult.resultCode = jo.getInt(JsonKey.resultCode.toString());
        complexSearchResult.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        complexSearchResult.clientMessageDetail = jo.getString(JsonKey.clientMessageDetail.toString());
        if (complexSearchResult.resultCode == 0 || complexSearchResult.resultCode == 9001) {
            logLongString(responseData, "parserComplexSearch");
            complexSearchResult.correctWord = jo.getString(JsonKey.correctWord.toString());
            complexSearchResult.movieTotalCount = jo.getInt(JsonKey.movieTotalCount.toString());
            complexSearchResult.movieStartNum = jo.getInt(JsonKey.movieStartNum.toString());
            complexSearchResult.movieEndNum = jo.getInt(JsonKey.movieEndNum.toString());
            JSONArray mCA = jo.getJSONArray(JsonKey.movieList.toString());
            for (int i = 0; i < mCA.length(); i++) {
                JSONObject childJo = mCA.getJSONObject(i);
                CommonStructure.ContentsList comList = parseComplexSearchContents(childJo);
                complexSearchResult.movieList.add(comList);
            }
            complexSearchResult.tvShowTotalCount = jo.getInt(JsonKey.tvShowTotalCount.toString());
            complexSearchResult.tvShowStartNum = jo.getInt(JsonKey.tvShowStartNum.toString());
            complexSearchResult.tvShowEndNum = jo.getInt(JsonKey.tvShowEndNum.toString());
            JSONArray tCA = jo.getJSONArray(JsonKey.tvShowList.toString());
            for (int j = 0; j < tCA.length(); j++) {
                JSONObject childJo2 = tCA.getJSONObject(j);
                CommonStructure.ContentsList comList2 = parseComplexSearchContents(childJo2);
                complexSearchResult.tvShowList.add(comList2);
            }
        } else {
            logErrorString(responseData, "parserComplexSearch");
        }
        return complexSearchResult;
    }

    /**
     * Strict mapper. Apart from the two promotion strings, every key is required, including
     * clickLogUrl, ratingDesc and the origin and discounted prices that other mappers treat as
     * optional. Formats are mapped before pricing, which only affects which missing array is
     * reported first.
     */
    private static CommonStructure.ContentsList parseComplexSearchContents(JSONObject childJo) throws JSONException {
        CommonStructure.ContentsList comLis = new CommonStructure.ContentsList();
        comLis.productId = childJo.getInt(JsonKey.productId.toString());
        comLis.productTitle = childJo.getString(JsonKey.productTitle.toString());
        comLis.releaseDate = childJo.getString(JsonKey.releaseDate.toString());
        comLis.thumbnailUrl = childJo.getString(JsonKey.thumbnailUrl.toString());
        comLis.iconUrl = childJo.getString(JsonKey.iconUrl.toString());
        comLis.genre = childJo.getString(JsonKey.genre.toString());
        comLis.actor = childJo.getString(JsonKey.actor.toString());
        comLis.director = childJo.getString(JsonKey.director.toString());
        comLis.mpaaRating = childJo.getString(JsonKey.mpaaRating.toString());
        comLis.hdmiYn = childJo.getString(JsonKey.hdmiYn.toString());
        comLis.wfdYn = childJo.getString(JsonKey.wfdYn.toString());
        comLis.categoryId = childJo.getString(JsonKey.categoryId.toString());
        comLis.ratingAge = childJo.getInt(JsonKey.ratingAge.toString());
        comLis.ratingImageUrl = childJo.getString(JsonKey.ratingImageUrl.toString());
        comLis.ratingDesc = childJo.getString(JsonKey.ratingDesc.toString());
        comLis.trailerUrl = childJo.getString(JsonKey.trailerUrl.toString());
        comLis.clickLogUrl = childJo.getString(JsonKey.clickLogUrl.toString());
        comLis.seasonEpisodeNo = childJo.getInt(JsonKey.seasonEpisodeNo.toString());
        comLis.lastEpisodeYn = childJo.getString(JsonKey.lastEpisodeYn.toString());
        comLis.episodeDisplayPriceBuy = childJo.getString(JsonKey.episodeDisplayPriceBuy.toString());
        comLis.episodeDisplayPriceRent = childJo.getString(JsonKey.episodeDisplayPriceRent.toString());
        comLis.episodePriceBuy = childJo.getString(JsonKey.episodePriceBuy.toString());
        comLis.episodePriceRent = childJo.getString(JsonKey.episodePriceRent.toString());
        comLis.episodeCount = childJo.getInt(JsonKey.episodeCount.toString());
        comLis.productType = childJo.getString(JsonKey.productType.toString());
        comLis.episodeOriginDisplayPriceBuy = childJo.getString(JsonKey.episodeOriginDisplayPriceBuy.toString());
        comLis.episodeOriginDisplayPriceRent = childJo.getString(JsonKey.episodeOriginDisplayPriceRent.toString());
        comLis.episodeDiscountedPriceBuy = childJo.getString(JsonKey.episodeDiscountedPriceBuy.toString());
        comLis.episodeDiscountedPriceRent = childJo.getString(JsonKey.episodeDiscountedPriceRent.toString());
        // Missing promotion strings become "" rather than null, unlike most optional strings in
        // this file.
        try {
            comLis.episodeDisplayPromotionBuy = childJo.getString(JsonKey.episodeDisplayPromotionBuy.toString());
        } catch (Exception e) {
            comLis.episodeDisplayPromotionBuy = "";
        }
        try {
            comLis.episodeDisplayPromotionRent = childJo.getString(JsonKey.episodeDisplayPromotionRent.toString());
        } catch (Exception e2) {
            comLis.episodeDisplayPromotionRent = "";
        }
        comLis.expectedDate = childJo.getString(JsonKey.expectedDate.toString());
        JSONArray fCA = childJo.getJSONArray(JsonKey.formatList.toString());
        for (int j = 0; j < fCA.length(); j++) {
            JSONObject fcJO = fCA.getJSONObject(j);
            if (!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(fcJO.getString(JsonKey.typeCode.toString()))) {
                CommonStructure.FormatList fList = parseFormatList(fcJO);
                comLis.formatList.add(fList);
            }
        }
        JSONArray prCA = childJo.getJSONArray(JsonKey.pricingTypeList.toString());
        for (int i = 0; i < prCA.length(); i++) {
            JSONObject prcJO = prCA.getJSONObject(i);
            CommonStructure.PricingTypeList prList = parsePricingType(prcJO);
            comLis.pricingTypeList.add(prList);
        }
        return comLis;
    }

    /**
     * orderId and orderItemId are read as longs, and pricingTypeCode, dueDate and rentDays are
     * required. parseProductInfo lets a failure here propagate, while parseRelevantContents
     * catches it and leaves purchaseData null.
     */
    private static CommonStructure.PurchaseData parsePurchaseData(JSONObject childJo) throws JSONException {
        CommonStructure.PurchaseData purchaseData = new CommonStructure.PurchaseData();
        purchaseData.orderId = childJo.getLong(JsonKey.orderId.toString());
        purchaseData.orderItemId = childJo.getLong(JsonKey.orderItemId.toString());
        purchaseData.pricingTypeCode = childJo.getString(JsonKey.pricingTypeCode.toString());
        purchaseData.dueDate = childJo.getString(JsonKey.dueDate.toString());
        purchaseData.rentDays = childJo.getInt(JsonKey.rentDays.toString());
        // firstPlayYn is the only optional purchase field and becomes null when absent.
        try {
            purchaseData.firstPlayYn = childJo.getString(JsonKey.firstPlayYn.toString());
        } catch (Exception e) {
            purchaseData.firstPlayYn = null;
        }
        return purchaseData;
    }

    /**
     * Featured entries tolerate more gaps than the list mappers. largePosterUrl2, mpaaRating and
     * ratingImageUrl are optional, and so are the six price strings as one group and the two
     * origin prices as another. productId, productTitle, releaseDate, the artwork URLs, genre,
     * productType, formatList and pricingTypeList are required.
     */
    private static CommonStructure.ExtendedMetaInfo parseFeaturedProduct(JSONObject childJo) throws JSONException {
        CommonStructure.ExtendedMetaInfo featured = new CommonStructure.ExtendedMetaInfo();
        featured.productId = childJo.getInt(JsonKey.productId.toString());
        featured.productTitle = childJo.getString(JsonKey.productTitle.toString());
        featured.releaseDate = childJo.getString(JsonKey.releaseDate.toString());
        featured.thumbnailUrl = childJo.getString(JsonKey.thumbnailUrl.toString());
        featured.promoUrl = childJo.getString(JsonKey.promoUrl.toString());
        featured.largePosterUrl = childJo.getString(JsonKey.largePosterUrl.toString());
        // A missing largePosterUrl2 becomes null, whereas the list mappers require it.
        try {
            featured.largePosterUrl2 = childJo.getString(JsonKey.largePosterUrl2.toString());
        } catch (Exception e) {
            featured.largePosterUrl2 = null;
        }
        featured.genre = childJo.getString(JsonKey.genre.toString());
        // This block is all-or-nothing, as in parseContentsWithFocus: any missing price key nulls
        // all six strings.
        try {
            featured.episodeDisplayPriceBuy = childJo.getString(JsonKey.episodeDisplayPriceBuy.toString());
            featured.episodeDisplayPriceRent = childJo.getString(JsonKey.episodeDisplayPriceRent.toString());
            featured.episodePriceBuy = childJo.getString(JsonKey.episodePriceBuy.toString());
            featured.episodePriceRent = childJo.getString(JsonKey.episodePriceRent.toString());
            featured.episodeDiscountedPriceBuy = childJo.getString(JsonKey.episodeDiscountedPriceBuy.toString());
            featured.episodeDiscountedPriceRent = childJo.getString(JsonKey.episodeDiscountedPriceRent.toString());
        } catch (Exception e2) {
            featured.episodeDisplayPriceBuy = null;
            featured.episodeDisplayPriceRent = null;
            featured.episodePriceBuy = null;
            featured.episodePriceRent = null;
            featured.episodeDiscountedPriceBuy = null;
            featured.episodeDiscountedPriceRent = null;
        }
        try {
            featured.episodeOriginDisplayPriceBuy = childJo.getString(JsonKey.episodeOriginDisplayPriceBuy.toString());
            featured.episodeOriginDisplayPriceRent = childJo.getString(JsonKey.episodeOriginDisplayPriceRent.toString());
        } catch (Exception e3) {
            featured.episodeOriginDisplayPriceBuy = null;
            featured.episodeOriginDisplayPriceRent = null;
        }
        try {
            featured.mpaaRating = childJo.getString(JsonKey.mpaaRating.toString());
        } catch (Exception e4) {
            featured.mpaaRating = null;
        }
        try {
            featured.ratingImageUrl = childJo.getString(JsonKey.ratingImageUrl.toString());
        } catch (Exception e5) {
            featured.ratingImageUrl = null;
        }
        featured.productType = childJo.getString(JsonKey.productType.toString());
        JSONArray fCA = childJo.getJSONArray(JsonKey.formatList.toString());
        for (int j = 0; j < fCA.length(); j++) {
            JSONObject fcJO = fCA.getJSONObject(j);
            if (!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(fcJO.getString(JsonKey.typeCode.toString()))) {
                CommonStructure.FormatList fList = parseFormatList(fcJO);
                featured.formatList.add(fList);
            }
        }
        JSONArray prCA = childJo.getJSONArray(JsonKey.pricingTypeList.toString());
        for (int i = 0; i < prCA.length(); i++) {
            JSONObject prcJO = prCA.getJSONObject(i);
            CommonStructure.PricingTypeList prList = parsePricingType(prcJO);
            featured.pricingTypeList.add(prList);
        }
        return featured;
    }

    /**
     * Takes a bare JSON array of featured categories, with the same element shape that
     * parseFeaturedAll reads from its "featured" array. It returns a raw ArrayList of RatingList
     * objects and reads no result code and does no logging.
     */
    public static ArrayList parseFeaturedList(String responseData) throws JSONException {
        ArrayList featuredList = new ArrayList();
        JSONArray tCA = new JSONArray(responseData);
        for (int i = 0; i < tCA.length(); i++) {
            JSONObject childJo = tCA.getJSONObject(i);
            CommonStructure.RatingList featured = parseFeaturedCategory(childJo);
            featuredList.add(featured);
        }
        return featuredList;
    }

    /**
     * Maps one featured category. listTitle, categoryId, categoryType and categoryFeatureType are
     * required.
     */
    private static CommonStructure.RatingList parseFeaturedCategory(JSONObject childJo) throws JSONException {
        CommonStructure.RatingList featured = new CommonStructure.RatingList();
        featured.listTitle = childJo.getString(JsonKey.listTitle.toString());
        featured.categoryId = childJo.getString(JsonKey.categoryId.toString());
        featured.categoryType = childJo.getString(JsonKey.categoryType.toString());
        featured.categoryFeatureType = childJo.getString(JsonKey.categoryFeatureType.toString());
        // Here the key "product" must hold an array, whereas parseProductInfo reads the same key
        // as a single object. Each element goes through parseFeaturedProduct.
        JSONArray tCA = childJo.getJSONArray(JsonKey.product.toString());
        for (int i = 0; i < tCA.length(); i++) {
            JSONObject chiJo = tCA.getJSONObject(i);
            CommonStructure.ExtendedMetaInfo ext = parseFeaturedProduct(chiJo);
            featured.products.add(ext);
        }
        return featured;
    }

    /**
     * On success each element of the required "featured" array becomes a RatingList in
     * featuredList, in response order.
     */
    public static CommonStructure.TagList parseFeaturedAll(String responseData) throws JSONException {
        CommonStructure.TagList featuredAll = new CommonStructure.TagList();
        JSONObject jo = new JSONObject(responseData);
        featuredAll.resultCode = jo.getInt(JsonKey.resultCode.toString());
        featuredAll.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (featuredAll.resultCode == 0) {
            logLongString(responseData, "parserFeaturedAll");
            JSONArray tCA = jo.getJSONArray(JsonKey.featured.toString());
            for (int i = 0; i < tCA.length(); i++) {
                JSONObject childJo = tCA.getJSONObject(i);
                CommonStructure.RatingList featured = parseFeaturedCategory(childJo);
                featuredAll.featuredList.add(featured);
            }
        } else {
            logErrorString(responseData, "parserFeaturedAll");
        }
        return featuredAll;
    }

    /**
     * Parses the purchase confirmation. On success the order ids are longs, the amounts netPrice
     * through additionalCostSeq are doubles, and every field is required. Each element of list
     * becomes a PriceInfo via parsePaymentAmount.
     */
    public static CommonStructure.ProductPurchaseRequest parseProductPurchaseRequest(String responseData) throws JSONException {
        CommonStructure.ProductPurchaseRequest purchaseResult = new CommonStructure.ProductPurchaseRequest();
        JSONObject jo = new JSONObject(responseData);
        purchaseResult.resultCode = jo.getInt(JsonKey.resultCode.toString());
        purchaseResult.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (purchaseResult.resultCode == 0) {
            logLongString(responseData, "parserProductPurchaseRequest");
            purchaseResult.orderId = jo.getLong(JsonKey.orderId.toString());
            purchaseResult.orderItemId = jo.getLong(JsonKey.orderItemId.toString());
            purchaseResult.orderStatus = jo.getString(JsonKey.orderStatus.toString());
            purchaseResult.productId = jo.getInt(JsonKey.productId.toString());
            purchaseResult.pricingTypeCode = jo.getString(JsonKey.pricingTypeCode.toString());
            purchaseResult.purchaseDate = jo.getString(JsonKey.purchaseDate.toString());
            // purchaseDate is stored twice: raw in purchaseDate, and converted by
            // CommonUtil.formatDateString in purchaseDateTime.
            purchaseResult.purchaseDateTime = CommonUtil.formatDateString(jo.getString(JsonKey.purchaseDate.toString()));
            purchaseResult.netPrice = jo.getDouble(JsonKey.netPrice.toString());
            purchaseResult.taxPrice = jo.getDouble(JsonKey.taxPrice.toString());
            purchaseResult.grossPrice = jo.getDouble(JsonKey.grossPrice.toString());
            purchaseResult.costAmount = jo.getDouble(JsonKey.costAmount.toString());
            purchaseResult.additionalCostSeq = jo.getDouble(JsonKey.additionalCostSeq.toString());
            purchaseResult.dueDate = jo.getString(JsonKey.dueDate.toString());
            purchaseResult.message = jo.getString(JsonKey.message.toString());
            JSONArray pJA = jo.getJSONArray(JsonKey.list.toString());
            for (int i = 0; i < pJA.length(); i++) {
                JSONObject childJo = pJA.getJSONObject(i);
                CommonStructure.PriceInfo price = parsePaymentAmount(childJo);
                purchaseResult.payments.add(price);
            }
        } else {
            logErrorString(responseData, "parserProductPurchaseRequest");
        }
        return purchaseResult;
    }

    /**
     * paymentMethod, paymentAmount (a double) and cardNumber are all required for each payment
     * line.
     */
    private static CommonStructure.PriceInfo parsePaymentAmount(JSONObject childJo) throws JSONException {
        CommonStructure.PriceInfo paymentAmount = new CommonStructure.PriceInfo();
        paymentAmount.paymentMethod = childJo.getString(JsonKey.paymentMethod.toString());
        paymentAmount.paymentAmount = childJo.getDouble(JsonKey.paymentAmount.toString());
        paymentAmount.cardNumber = childJo.getString(JsonKey.cardNumber.toString());
        return paymentAmount;
    }

    /**
     * Reads playback and download locations on success. lastPlayPosition and fileSize are longs,
     * and all eight fields are required.
     */
    public static CommonStructure.EpisodeInfo parseProductDownloadUrl(String responseData) throws JSONException {
        CommonStructure.EpisodeInfo downloadUrl = new CommonStructure.EpisodeInfo();
        JSONObject jo = new JSONObject(responseData);
        downloadUrl.resultCode = jo.getInt(JsonKey.resultCode.toString());
        downloadUrl.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (downloadUrl.resultCode == 0) {
            logLongString(responseData, "parserProductDownloadUrl");
            downloadUrl.serviceId = jo.getString(JsonKey.serviceId.toString());
            downloadUrl.contentId = jo.getString(JsonKey.contentId.toString());
            downloadUrl.downloadUrl = jo.getString(JsonKey.downloadURL.toString());
            downloadUrl.indexUrl = jo.getString(JsonKey.indexURL.toString());
            downloadUrl.captionUrl = jo.getString(JsonKey.captionUrl.toString());
            downloadUrl.lastPlayPosition = jo.getLong(JsonKey.lastPlayPosition.toString());
            downloadUrl.fileSize = jo.getLong(JsonKey.fileSize.toString());
            downloadUrl.surveyYn = jo.getString(JsonKey.surveyYn.toString());
        } else {
            logErrorString(responseData, "parserProductDownloadUrl");
        }
        return downloadUrl;
    }

    /**
     * Parses the sign-in result. clientMessageDetail is read before the result check, so it must
     * exist even on failure. On success blackListCheck and deviceRegistResult are ints, and each
     * hdSupportDevices element is mapped by parseDevice into a LocaleInfo.
     */
    public static CommonStructure.CastInfo parseSignInResult(String responseData) throws JSONException {
        CommonStructure.CastInfo signInResult = new CommonStructure.CastInfo();
        JSONObject jo = new JSONObject(responseData);
        signInResult.resultCode = jo.getInt(JsonKey.resultCode.toString());
        signInResult.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        signInResult.clientMessageDetail = jo.getString(JsonKey.clientMessageDetail.toString());
        if (signInResult.resultCode == 0) {
            logLongString(responseData, "parserSignInResult");
            signInResult.userId = jo.getString(JsonKey.userId.toString());
            signInResult.blackListCheck = jo.getInt(JsonKey.blackListCheck.toString());
            signInResult.blackListReason = jo.getString(JsonKey.blackListReason.toString());
            signInResult.deviceRegistResult = jo.getInt(JsonKey.deviceRegistResult.toString());
            signInResult.hdAvailableDevice = jo.getString(JsonKey.hdAvailableDevice.toString());
            signInResult.migrationYn = jo.getString(JsonKey.migrationYn.toString());
            JSONArray dCA = jo.getJSONArray(JsonKey.hdSupportDevices.toString());
            for (int i = 0; i < dCA.length(); i++) {
                JSONObject childJo = dCA.getJSONObject(i);
                CommonStructure.LocaleInfo device = parseDevice(childJo);
                signInResult.hdSupportDevices.add(device);
            }
        } else {
            logErrorString(responseData, "parserSignInResult");
        }
        return signInResult;
    }

    /**
     * All three fields are required. parseNewEpisode catches a failure here and nulls its list,
     * while parseRegisterDevice lets it propagate.
     */
    private static CommonStructure.RatingInfo parseCouponIssue(JSONObject childJo) throws JSONException {
        CommonStructure.RatingInfo newInfo = new CommonStructure.RatingInfo();
        newInfo.couponIssueMessage = childJo.getString(JsonKey.couponIssueMessage.toString());
        newInfo.transactionType = childJo.getString(JsonKey.transactionType.toString());
        newInfo.availableCount = childJo.getInt(JsonKey.availableCount.toString());
        return newInfo;
    }

    /**
     * deviceNickname and deviceId are required; parseSignInResult and parseRemoveDevice both use
     * this for their hdSupportDevices arrays.
     */
    private static CommonStructure.LocaleInfo parseDevice(JSONObject childJo) throws JSONException {
        CommonStructure.LocaleInfo newInfo = new CommonStructure.LocaleInfo();
        newInfo.deviceNickname = childJo.getString(JsonKey.deviceNickname.toString());
        newInfo.deviceId = childJo.getString(JsonKey.deviceId.toString());
        return newInfo;
    }

    /**
     * couponNoticeMessage is the single required field of a coupon notice.
     */
    private static CommonStructure.CouponNotice parseCouponNotice(JSONObject childJo) throws JSONException {
        CommonStructure.CouponNotice newInfo = new CommonStructure.CouponNotice();
        newInfo.couponNoticeMessage = childJo.getString(JsonKey.couponNoticeMessage.toString());
        return newInfo;
    }

    /**
     * Parses the new-episode list. On success lastOrderDate, the paging counters and list are
     * required. The two coupon arrays are optional, and each is set to null on its own when
     * missing or malformed, so one can be null while the other is filled.
     */
    public static CommonStructure.TrailerGroup parseNewEpisode(String responseData) throws JSONException {
        CommonStructure.TrailerGroup episodeList = new CommonStructure.TrailerGroup();
        JSONObject jo = new JSONObject(responseData);
        episodeList.resultCode = jo.getInt(JsonKey.resultCode.toString());
        episodeList.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (episodeList.resultCode == 0) {
            logLongString(responseData, "parserNewEpisode");
            episodeList.totalCount = jo.getInt(JsonKey.totalCount.toString());
            episodeList.startNum = jo.getInt(JsonKey.startNum.toString());
            episodeList.endNum = jo.getInt(JsonKey.endNum.toString());
            episodeList.lastOrderDate = jo.getString(JsonKey.lastOrderDate.toString());
            JSONArray tCA = jo.getJSONArray(JsonKey.list.toString());
            for (int i = 0; i < tCA.length(); i++) {
                JSONObject childJo = tCA.getJSONObject(i);
                CommonStructure.ThumbnailInfo scInfo = parseNewEpisodeItem(childJo);
                episodeList.newEpisodes.add(scInfo);
            }
            // A malformed coupon element nulls the whole list, including elements already added.
            try {
                JSONArray couponArr = jo.getJSONArray(JsonKey.couponIssueMessages.toString());
                for (int idx = 0; idx < couponArr.length(); idx++) {
                    JSONObject childJo2 = couponArr.getJSONObject(idx);
                    CommonStructure.RatingInfo couponInfo = parseCouponIssue(childJo2);
                    episodeList.couponIssueMessages.add(couponInfo);
                }
            } catch (Exception e) {
                episodeList.couponIssueMessages = null;
            }
            try {
                JSONArray couponArr2 = jo.getJSONArray(JsonKey.couponNoticeMessages.toString());
                for (int idx2 = 0; idx2 < couponArr2.length(); idx2++) {
                    JSONObject childJo3 = couponArr2.getJSONObject(idx2);
                    CommonStructure.CouponNotice couponInfo2 = parseCouponNotice(childJo3);
                    episodeList.couponNoticeMessages.add(couponInfo2);
                }
            } catch (Exception e2) {
                episodeList.couponNoticeMessages = null;
            }
        } else {
            logErrorString(responseData, "parserNewEpisode");
        }
        return episodeList;
    }

    /**
     * Maps one new-episode entry; the JSON key newEpCnt fills the field newEpisodeCount. All four
     * fields are required.
     */
    private static CommonStructure.ThumbnailInfo parseNewEpisodeItem(JSONObject childJo) throws JSONException {
        CommonStructure.ThumbnailInfo scInfo = new CommonStructure.ThumbnailInfo();
        scInfo.productId = childJo.getInt(JsonKey.productId.toString());
        scInfo.productTitle = childJo.getString(JsonKey.productTitle.toString());
        scInfo.thumbnailUrl = childJo.getString(JsonKey.thumbnailUrl.toString());
        scInfo.newEpisodeCount = childJo.getInt(JsonKey.newEpCnt.toString());
        return scInfo;
    }

    /**
     * Parses the payment method list; each list element becomes an AssetInfo via
     * parsePaymentMethodItem.
     */
    public static CommonStructure.SeasonInfo parsePaymentMethods(String responseData) throws JSONException {
        CommonStructure.SeasonInfo paymentMethodResult = new CommonStructure.SeasonInfo();
        JSONObject jo = new JSONObject(responseData);
        paymentMethodResult.resultCode = jo.getInt(JsonKey.resultCode.toString());
        paymentMethodResult.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (paymentMethodResult.resultCode == 0) {
            logLongString(responseData, "parserPaymentMethod");
            paymentMethodResult.totalCount = jo.getInt(JsonKey.totalCount.toString());
            paymentMethodResult.startNum = jo.getInt(JsonKey.startNum.toString());
            paymentMethodResult.endNum = jo.getInt(JsonKey.endNum.toString());
            JSONArray tCA = jo.getJSONArray(JsonKey.list.toString());
            for (int i = 0; i < tCA.length(); i++) {
                JSONObject childJo = tCA.getJSONObject(i);
                CommonStructure.AssetInfo psSInfo = parsePaymentMethodItem(childJo);
                paymentMethodResult.paymentMethods.add(psSInfo);
            }
        } else {
            logErrorString(responseData, "parserPaymentMethod");
        }
        return paymentMethodResult;
    }

    /**
     * Maps one payment method. The card and balance fields are required. balance is a double, and
     * expirationDate is stored after CommonUtil.formatDateString.
     */
    private static CommonStructure.AssetInfo parsePaymentMethodItem(JSONObject childJo) throws JSONException {
        CommonStructure.AssetInfo psSInfo = new CommonStructure.AssetInfo();
        psSInfo.userPaymentMethodId = childJo.getInt(JsonKey.userPaymentMethodId.toString());
        psSInfo.nickname = childJo.getString(JsonKey.nickname.toString());
        psSInfo.paymentMethod = childJo.getString(JsonKey.paymentMethod.toString());
        // availableMethodYn is read with getInt, so the response must carry a number for it, not a
        // "Y" or "N" string.
        psSInfo.availableMethodYn = childJo.getInt(JsonKey.availableMethodYn.toString());
        psSInfo.imageUrl = childJo.getString(JsonKey.imageUrl.toString());
        psSInfo.cardTypeCode = childJo.getString(JsonKey.cardTypeCode.toString());
        psSInfo.cardNumber = childJo.getString(JsonKey.cardNumber.toString());
        psSInfo.newCardYn = childJo.getString(JsonKey.newCardYn.toString());
        psSInfo.balance = childJo.getDouble(JsonKey.balance.toString());
        psSInfo.expirationDate = CommonUtil.formatDateString(childJo.getString(JsonKey.expirationDate.toString()));
        // Promotion data is one group. promotionId through issuedDate fall back together,
        // minAmount to 0 and the rest to null. A method with a promotion id but no issuedDate
        // therefore reports no promotion at all.
        try {
            psSInfo.promotionId = childJo.getString(JsonKey.promotionId.toString());
            psSInfo.promotionName = childJo.getString(JsonKey.promotionName.toString());
            psSInfo.promotionDesc = childJo.getString(JsonKey.promotionDesc.toString());
            psSInfo.minAmount = childJo.getInt(JsonKey.minAmount.toString());
            psSInfo.transactionType = childJo.getString(JsonKey.transactionType.toString());
            psSInfo.issuedDate = CommonUtil.formatDateString(childJo.getString(JsonKey.issuedDate.toString()));
        } catch (Exception e) {
            psSInfo.promotionId = null;
            psSInfo.promotionName = null;
            psSInfo.promotionDesc = null;
            psSInfo.minAmount = 0;
            psSInfo.transactionType = null;
            psSInfo.issuedDate = null;
        }
        return psSInfo;
    }

    /**
     * Parses the user's purchased media list without any success log. Each element becomes a
     * ProductEntry via parseMyMediaItem.
     */
    public static CommonStructure.GenreList parseMyMedia(String responseData) throws JSONException {
        CommonStructure.GenreList mediaList = new CommonStructure.GenreList();
        JSONObject jo = new JSONObject(responseData);
        mediaList.resultCode = jo.getInt(JsonKey.resultCode.toString());
        mediaList.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (mediaList.resultCode == 0) {
            mediaList.totalCount = jo.getInt(JsonKey.totalCount.toString());
            mediaList.startNum = jo.getInt(JsonKey.startNum.toString());
            mediaList.endNum = jo.getInt(JsonKey.endNum.toString());
            JSONArray tCA = jo.getJSONArray(JsonKey.list.toString());
            for (int i = 0; i < tCA.length(); i++) {
                JSONObject childJo = tCA.getJSONObject(i);
                CommonStructure.ProductEntry myMedia = parseMyMediaItem(childJo);
                mediaList.mediaList.add(myMedia);
            }
        } else {
            logErrorString(responseData, "parserMymedia");
        }
        return mediaList;
    }

    /**
     * Maps one purchased item. The order ids are longs, and license, rentDays and the product ids
     * are ints. The pricing and format arrays are required, and captions follow the same optional
     * pattern as the other mappers.
     */
    private static CommonStructure.ProductEntry parseMyMediaItem(JSONObject childJo) throws JSONException {
        CommonStructure.ProductEntry mediaInfo = new CommonStructure.ProductEntry();
        mediaInfo.orderId = childJo.getLong(JsonKey.orderId.toString());
        mediaInfo.orderItemId = childJo.getLong(JsonKey.orderItemId.toString());
        mediaInfo.purchaseDate = childJo.getString(JsonKey.purchaseDate.toString());
        // The purchase date is kept both as raw text and as the CommonUtil.formatDateString
        // result.
        mediaInfo.purchaseDateTime = CommonUtil.formatDateString(childJo.getString(JsonKey.purchaseDate.toString()));
        mediaInfo.license = childJo.getInt(JsonKey.license.toString());
        mediaInfo.pricingTypeCode = childJo.getString(JsonKey.pricingTypeCode.toString());
        mediaInfo.productId = childJo.getInt(JsonKey.productId.toString());
        mediaInfo.saffronItemId = childJo.getInt(JsonKey.saffronItemId.toString());
        mediaInfo.saffronUserLicenseId = childJo.getInt(JsonKey.saffronUserLicenseId.toString());
        mediaInfo.productTitle = childJo.getString(JsonKey.productTitle.toString());
        mediaInfo.productTypeCode = childJo.getString(JsonKey.productTypeCode.toString());
        mediaInfo.episodeTitle = childJo.getString(JsonKey.episodeTitle.toString());
        mediaInfo.parentProductId = childJo.getInt(JsonKey.parentProductId.toString());
        mediaInfo.parentProductTitle = childJo.getString(JsonKey.parentProductTitle.toString());
        mediaInfo.parentThumbnailUrl = childJo.getString(JsonKey.parentThumbnailUrl.toString());
        // A missing seasonNumber becomes 0, while seasonEpisodeNo just below is required.
        try {
            mediaInfo.seasonNumber = childJo.getInt(JsonKey.seasonNumber.toString());
        } catch (Exception e) {
            mediaInfo.seasonNumber = 0;
        }
        mediaInfo.seasonEpisodeNo = childJo.getInt(JsonKey.seasonEpisodeNo.toString());
        mediaInfo.lastEpisodeYn = childJo.getString(JsonKey.lastEpisodeYn.toString());
        mediaInfo.releaseDate = childJo.getString(JsonKey.releaseDate.toString());
        mediaInfo.thumbnailUrl = childJo.getString(JsonKey.thumbnailUrl.toString());
        mediaInfo.promoUrl = childJo.getString(JsonKey.promoUrl.toString());
        mediaInfo.largePosterUrl = childJo.getString(JsonKey.largePosterUrl.toString());
        mediaInfo.largePosterUrl2 = childJo.getString(JsonKey.largePosterUrl2.toString());
        mediaInfo.mpaaRating = childJo.getString(JsonKey.mpaaRating.toString());
        // userRating is stored as text here, while the ContentsList mappers use getInt and
        // parseProduct uses getDouble.
        mediaInfo.userRating = childJo.getString(JsonKey.userRating.toString());
        mediaInfo.runningTime = childJo.getString(JsonKey.runningTime.toString());
        mediaInfo.actor = childJo.getString(JsonKey.actor.toString());
        mediaInfo.director = childJo.getString(JsonKey.director.toString());
        mediaInfo.genre = childJo.getString(JsonKey.genre.toString());
        mediaInfo.synopsis = childJo.getString(JsonKey.synopsis.toString());
        mediaInfo.dueDate = childJo.getString(JsonKey.dueDate.toString());
        mediaInfo.rentDays = childJo.getInt(JsonKey.rentDays.toString());
        mediaInfo.videoAttrTypeCode = childJo.getString(JsonKey.videoAttrTypeCode.toString());
        mediaInfo.availability = childJo.getString(JsonKey.availability.toString());
        try {
            mediaInfo.newAvailability = childJo.getString(JsonKey.newAvailability.toString());
        } catch (Exception e2) {
            mediaInfo.newAvailability = childJo.getString(JsonKey.availability.toString());
        }
        mediaInfo.hdmiYn = childJo.getString(JsonKey.hdmiYn.toString());
        mediaInfo.wfdYn = childJo.getString(JsonKey.wfdYn.toString());
        mediaInfo.archiveYn = childJo.getString(JsonKey.archiveYn.toString());
        try {
            mediaInfo.firstPlayYn = childJo.getString(JsonKey.firstPlayYn.toString());
        } catch (Exception e3) {
            mediaInfo.firstPlayYn = null;
        }
        try {
            mediaInfo.audioLanguage = childJo.getString(JsonKey.audioLanguage.toString());
        } catch (Exception e4) {
            mediaInfo.audioLanguage = null;
        }
        JSONArray prCA = childJo.getJSONArray(JsonKey.pricingTypeList.toString());
        for (int i = 0; i < prCA.length(); i++) {
            JSONObject prcJO = prCA.getJSONObject(i);
            CommonStructure.PricingTypeList prList = parsePricingType(prcJO);
            mediaInfo.pricingTypeList.add(prList);
        }
        JSONArray fCA = childJo.getJSONArray(JsonKey.formatList.toString());
        for (int j = 0; j < fCA.length(); j++) {
            JSONObject fcJO = fCA.getJSONObject(j);
            if (!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(fcJO.getString(JsonKey.typeCode.toString()))) {
                CommonStructure.FormatList fList = parseFormatList(fcJO);
                mediaInfo.formatList.add(fList);
            }
        }
        // Same caption join as the other mappers: names are comma-separated, and null or empty
        // names are skipped.
        mediaInfo.captionLanguageNames = "";
        try {
            JSONArray cJA = childJo.getJSONArray(JsonKey.captionLanguageList.toString());
            for (int i2 = 0; i2 < cJA.length(); i2++) {
                JSONObject childJo2 = cJA.getJSONObject(i2);
                CommonStructure.CaptionLanguageList capLang = parseCaptionLanguage(childJo2, false);
                mediaInfo.captionLanguageList.add(capLang);
                String caption = ((CommonStructure.CaptionLanguageList) mediaInfo.captionLanguageList.get(i2)).captionLanguage;
                if (caption != null && !caption.equals("")) {
                    if (mediaInfo.captionLanguageNames.equals("")) {
                        mediaInfo.captionLanguageNames = caption;
                    } else {
                        mediaInfo.captionLanguageNames += "," + caption;
                    }
                }
            }
        } catch (Exception e5) {
            mediaInfo.captionLanguageList = null;
        }
        return mediaInfo;
    }

    /**
     * Parses a single purchase record. On success all order, price, payment and rental fields are
     * required, followed by the nested product object.
     */
    public static CommonStructure.ShelfGroup parseUserPurchaseProductInfo(String responseData) throws JSONException {
        CommonStructure.ShelfGroup purchaseProduct = new CommonStructure.ShelfGroup();
        JSONObject jo = new JSONObject(responseData);
        purchaseProduct.resultCode = jo.getInt(JsonKey.resultCode.toString());
        purchaseProduct.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (purchaseProduct.resultCode == 0) {
            logLongString(responseData, "parserUserPurchaseProductInfo");
            purchaseProduct.orderId = jo.getLong(JsonKey.orderId.toString());
            purchaseProduct.orderItemId = jo.getLong(JsonKey.orderItemId.toString());
            purchaseProduct.orderStatus = jo.getString(JsonKey.orderStatus.toString());
            purchaseProduct.license = jo.getInt(JsonKey.license.toString());
            purchaseProduct.pricingTypeCode = jo.getString(JsonKey.pricingTypeCode.toString());
            purchaseProduct.pricingTypeDescription = jo.getString(JsonKey.pricingTypeDescription.toString());
            purchaseProduct.netPrice = jo.getDouble(JsonKey.netPrice.toString());
            purchaseProduct.taxPrice = jo.getDouble(JsonKey.taxPrice.toString());
            purchaseProduct.grossPrice = jo.getDouble(JsonKey.grossPrice.toString());
            purchaseProduct.costAmount = jo.getDouble(JsonKey.costAmount.toString());
            purchaseProduct.additionalCostSeq = jo.getDouble(JsonKey.additionalCostSeq.toString());
            purchaseProduct.dueDate = jo.getString(JsonKey.dueDate.toString());
            purchaseProduct.rentDays = jo.getInt(JsonKey.rentDays.toString());
            purchaseProduct.paymentMethod = jo.getString(JsonKey.paymentMethod.toString());
            purchaseProduct.cardNumber = jo.getString(JsonKey.cardNumber.toString());
            // The product object is required and mapped by parseUserPurchaseProduct, which reads
            // no pricing list or captions.
            purchaseProduct.product = parseUserPurchaseProduct(jo.getJSONObject(JsonKey.product.toString()));
        } else {
            logErrorString(responseData, "parserUserPurchaseProductInfo");
        }
        return purchaseProduct;
    }

    /**
     * Maps the product inside a purchase record. Only largePosterUrl2 is optional (null when
     * absent), and newAvailability falls back to availability. The purchase date is kept both raw
     * and converted, and the format list is filtered as elsewhere.
     */
    private static CommonStructure.ShelfInfo parseUserPurchaseProduct(JSONObject childJo) throws JSONException {
        CommonStructure.ShelfInfo product = new CommonStructure.ShelfInfo();
        product.productId = childJo.getInt(JsonKey.productId.toString());
        product.productTitle = childJo.getString(JsonKey.productTitle.toString());
        product.episodeTitle = childJo.getString(JsonKey.episodeTitle.toString());
        product.releaseDate = childJo.getString(JsonKey.releaseDate.toString());
        product.filmCompany = childJo.getString(JsonKey.filmCompany.toString());
        product.actor = childJo.getString(JsonKey.actor.toString());
        product.director = childJo.getString(JsonKey.director.toString());
        product.genre = childJo.getString(JsonKey.genre.toString());
        product.mpaaRating = childJo.getString(JsonKey.mpaaRating.toString());
        product.userRating = childJo.getInt(JsonKey.userRating.toString());
        product.productType = childJo.getString(JsonKey.productType.toString());
        product.runningTime = childJo.getString(JsonKey.runningTime.toString());
        product.availability = childJo.getString(JsonKey.availability.toString());
        try {
            product.newAvailability = childJo.getString(JsonKey.newAvailability.toString());
        } catch (Exception e) {
            product.newAvailability = childJo.getString(JsonKey.availability.toString());
        }
        product.hdmiYn = childJo.getString(JsonKey.hdmiYn.toString());
        product.wfdYn = childJo.getString(JsonKey.wfdYn.toString());
        product.synopsis = childJo.getString(JsonKey.synopsis.toString());
        product.thumbnailUrl = childJo.getString(JsonKey.thumbnailUrl.toString());
        product.promoUrl = childJo.getString(JsonKey.promoUrl.toString());
        product.largePosterUrl = childJo.getString(JsonKey.largePosterUrl.toString());
        try {
            product.largePosterUrl2 = childJo.getString(JsonKey.largePosterUrl2.toString());
        } catch (Exception e2) {
            product.largePosterUrl2 = null;
        }
        product.purchaseDate = childJo.getString(JsonKey.purchaseDate.toString());
        product.purchaseDateTime = CommonUtil.formatDateString(childJo.getString(JsonKey.purchaseDate.toString()));
        product.purchasePrice = childJo.getInt(JsonKey.purchasePrice.toString());
        JSONArray fCA = childJo.getJSONArray(JsonKey.formatList.toString());
        for (int i = 0; i < fCA.length(); i++) {
            JSONObject fcJO = fCA.getJSONObject(i);
            if (!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(fcJO.getString(JsonKey.typeCode.toString()))) {
                CommonStructure.FormatList fList = parseFormatList(fcJO);
                product.formatList.add(fList);
            }
        }
        return product;
    }

    /**
     * Reads only resultCode and clientMessage, with no success or error branch and no call to
     * logErrorString.
     */
    public static CommonStructure.LinkInfo parseResultCode(String responseData) throws JSONException {
        // The log call comes before parsing, so even text that is not valid JSON reaches the log
        // before the JSONException.
        logLongString(responseData, "parserResultCodeClientMessage");
        CommonStructure.LinkInfo contentInfo = new CommonStructure.LinkInfo();
        JSONObject jo = new JSONObject(responseData);
        contentInfo.resultCode = jo.getInt(JsonKey.resultCode.toString());
        contentInfo.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        return contentInfo;
    }

    /**
     * Parses the result of adding or editing a user review, which may list prohibited keywords.
     */
    public static CommonStructure.ShowList parseAddEditReview(String responseData) throws JSONException {
        CommonStructure.ShowList bannedWordResult = new CommonStructure.ShowList();
        JSONObject jo = new JSONObject(responseData);
        bannedWordResult.resultCode = jo.getInt(JsonKey.resultCode.toString());
        bannedWordResult.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        // Results 0 and 1109 both log the response and read prohibitKeywords. When that array is
        // absent or malformed the list is null, so for either code callers must null-check it.
        if (bannedWordResult.resultCode == 0 || bannedWordResult.resultCode == 1109) {
            logLongString(responseData, "parserAddandEditUserReview");
            try {
                JSONArray keCA = jo.getJSONArray(JsonKey.prohibitKeywords.toString());
                for (int i = 0; i < keCA.length(); i++) {
                    JSONObject childJo = keCA.getJSONObject(i);
                    String keyword = childJo.getString(JsonKey.prohibitKeyword.toString());
                    bannedWordResult.prohibitKeywords.add(keyword);
                }
            } catch (Exception e) {
                bannedWordResult.prohibitKeywords = null;
            }
        } else {
            logErrorString(responseData, "parserAddandEditUserReview");
        }
        return bannedWordResult;
    }

    /**
     * Reads the saved playback position; the response is logged before parsing.
     */
    public static CommonStructure.TimestampInfo parseLastPlayPosition(String responseData) throws JSONException {
        logLongString(responseData, "parserLastPlayPosition");
        CommonStructure.TimestampInfo contentInfo = new CommonStructure.TimestampInfo();
        JSONObject jo = new JSONObject(responseData);
        contentInfo.resultCode = jo.getInt(JsonKey.resultCode.toString());
        contentInfo.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        // lastPlayPosition is read regardless of resultCode, so an error response without that key
        // throws JSONException instead of returning the error code.
        contentInfo.lastPlayPosition = jo.getLong(JsonKey.lastPlayPosition.toString());
        return contentInfo;
    }

    /**
     * Parses the device registration result. On success the coupon list and the voucher flag and
     * amount, both strings, are filled.
     */
    public static CommonStructure.BrowseInfo parseRegisterDevice(String responseData) throws JSONException {
        CommonStructure.BrowseInfo registerResult = new CommonStructure.BrowseInfo();
        JSONObject jo = new JSONObject(responseData);
        registerResult.resultCode = jo.getInt(JsonKey.resultCode.toString());
        registerResult.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (registerResult.resultCode == 0) {
            logLongString(responseData, "parserRegisterDevice");
            // couponIssueMessages is required here, unlike in parseNewEpisode; a missing array
            // throws instead of leaving the list null.
            JSONArray cCA = jo.getJSONArray(JsonKey.couponIssueMessages.toString());
            for (int i = 0; i < cCA.length(); i++) {
                JSONObject childJo = cCA.getJSONObject(i);
                CommonStructure.RatingInfo couponIssue = parseCouponIssue(childJo);
                registerResult.couponIssueMessages.add(couponIssue);
            }
            registerResult.voucherIssuedYn = jo.getString(JsonKey.voucherIssuedYn.toString());
            registerResult.voucherAmount = jo.getString(JsonKey.voucherAmount.toString());
        } else {
            logErrorString(responseData, "parserRegisterDevice");
        }
        return registerResult;
    }

    /**
     * On success each hdSupportDevices element is mapped by parseDevice. Any other result is
     * logged, and the device list is not filled.
     */
    public static CommonStructure.FilterGroup parseRemoveDevice(String responseData) throws JSONException {
        CommonStructure.FilterGroup removeResult = new CommonStructure.FilterGroup();
        JSONObject jo = new JSONObject(responseData);
        removeResult.resultCode = jo.getInt(JsonKey.resultCode.toString());
        removeResult.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        if (removeResult.resultCode == 0) {
            logLongString(responseData, "parserRemoveDevice");
            JSONArray dCA = jo.getJSONArray(JsonKey.hdSupportDevices.toString());
            for (int i = 0; i < dCA.length(); i++) {
                JSONObject childJo = dCA.getJSONObject(i);
                CommonStructure.LocaleInfo device = parseDevice(childJo);
                removeResult.hdSupportDevices.add(device);
            }
        } else {
            logErrorString(responseData, "parserRemoveDevice");
        }
        return removeResult;
    }

    /**
     * Parses the domain hardening result. Results 0, 4002, 1051 and 4005 are accepted and logged
     * as success; all others are logged as errors.
     */
    public static CommonStructure.MenuGroup parseDeviceDomainHardening(String responseData) throws JSONException {
        CommonStructure.MenuGroup domainHardeningResult = new CommonStructure.MenuGroup();
        JSONObject jo = new JSONObject(responseData);
        domainHardeningResult.resultCode = jo.getInt(JsonKey.resultCode.toString());
        domainHardeningResult.clientMessage = jo.getString(JsonKey.clientMessage.toString());
        // clientMessageDetail is optional here (null when absent), unlike in the sign-in and
        // review parsers.
        try {
            domainHardeningResult.clientMessageDetail = jo.getString(JsonKey.clientMessageDetail.toString());
        } catch (Exception e) {
            domainHardeningResult.clientMessageDetail = null;
        }
        if (domainHardeningResult.resultCode == 0 || domainHardeningResult.resultCode == 4002 || domainHardeningResult.resultCode == 1051 || domainHardeningResult.resultCode == 4005) {
            logLongString(responseData, "parserDeviceDomainHardening");
            // serviceId, accountId, deviceJoinDomainUrl and beDeletedDevices are read as one
            // group. Any failure nulls all four, including the device list, even if only the last
            // device entry was malformed.
            try {
                domainHardeningResult.serviceId = jo.getString(JsonKey.serviceId.toString());
                domainHardeningResult.accountId = jo.getString(JsonKey.accountId.toString());
                domainHardeningResult.deviceJoinDomainUrl = jo.getString(JsonKey.deviceJoinDomainUrl.toString());
                JSONArray dDsA = jo.getJSONArray(JsonKey.beDeletedDevices.toString());
                for (int i = 0; i < dDsA.length(); i++) {
                    JSONObject childJo = dDsA.getJSONObject(i);
                    CommonStructure.MetaInfo device = parseDeletedDevice(childJo);
                    domainHardeningResult.beDeletedDevices.add(device);
                }
            } catch (Exception e2) {
                domainHardeningResult.serviceId = null;
                domainHardeningResult.accountId = null;
                domainHardeningResult.deviceJoinDomainUrl = null;
                domainHardeningResult.beDeletedDevices = null;
            }
        } else {
            logErrorString(responseData, "parserDeviceDomainHardening");
        }
        return domainHardeningResult;
    }

    /**
     * oldUserId, oldServiceId, oldAccountId and deviceLeaveDomainUrl are required for each device
     * to be removed.
     */
    private static CommonStructure.MetaInfo parseDeletedDevice(JSONObject childJo) throws JSONException {
        CommonStructure.MetaInfo deviceObj = new CommonStructure.MetaInfo();
        deviceObj.oldUserId = childJo.getString(JsonKey.oldUserId.toString());
        deviceObj.oldServiceId = childJo.getString(JsonKey.oldServiceId.toString());
        deviceObj.oldAccountId = childJo.getString(JsonKey.oldAccountId.toString());
        deviceObj.deviceLeaveDomainUrl = childJo.getString(JsonKey.deviceLeaveDomainUrl.toString());
        // The three sdrm-prefixed fields are optional as a group; one missing key nulls all three.
        try {
            deviceObj.sdrmOldServiceId = childJo.getString(JsonKey.sdrmOldServiceId.toString());
            deviceObj.sdrmOldAccountId = childJo.getString(JsonKey.sdrmOldAccountId.toString());
            deviceObj.sdrmDeviceLeaveDomainUrl = childJo.getString(JsonKey.sdrmDeviceLeaveDomainUrl.toString());
        } catch (Exception e) {
            deviceObj.sdrmOldServiceId = null;
            deviceObj.sdrmOldAccountId = null;
            deviceObj.sdrmDeviceLeaveDomainUrl = null;
        }
        return deviceObj;
    }

    /**
     * Reads no result code. The response must hold state as an int and period as a long, both
     * required, and it is logged before parsing.
     */
    public static CommonStructure.PlaybackPosition parseApplicationInfo(String responseData) throws JSONException {
        logLongString(responseData, "parserApplicationInfo");
        CommonStructure.PlaybackPosition purchaseProduct = new CommonStructure.PlaybackPosition();
        JSONObject jo = new JSONObject(responseData);
        purchaseProduct.state = jo.getInt(JsonKey.state.toString());
        purchaseProduct.period = jo.getLong(JsonKey.period.toString());
        return purchaseProduct;
    }

    /**
     * Serializes a PlaybackPosition into an object with the same two keys that
     * parseApplicationInfo reads, and logs the text before returning it.
     */
    public static String buildPurchaseLockJson(CommonStructure.PlaybackPosition plInfo) throws JSONException {
        // The template starts both keys at 0, and put then overwrites them, so the output holds
        // exactly state and period. For state 1 and period 3600 the result carries "state":1 and
        // "period":3600.
        JSONObject jo = new JSONObject("{\"state\":0,\"period\":0}");
        jo.put(JsonKey.state.toString(), plInfo.state).put(JsonKey.period.toString(), plInfo.period);
        logLongString(jo.toString(), "SetPurchaseLockStateJSON");
        return jo.toString();
    }
}
