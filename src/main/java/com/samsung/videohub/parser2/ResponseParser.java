/*
 * Turns the server's JSON response bodies into CommonStructure result objects, with one public
 * parse method for each kind of response. Each public parser first reads resultCode, clientMessage
 * and clientMessageDetail. It fills the remaining fields only when the code counts as success, and
 * otherwise dumps the raw body to the error log. Private helpers parse nested objects such as
 * formats, pricing types, caption languages and product entries, so one response passes down
 * through several of them. A missing required key raises JSONException to the caller, while
 * optional keys fall back to null, "N", 0 or another field inside their own try blocks.
 */
package com.samsung.videohub.parser2;

import android.content.Context;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. The only state kept between calls is formatCache, so each public parse
 * builds a fresh result object from nothing but its arguments and, for the caching parsers, the
 * Context it writes to.
 */
public class ResponseParser {

    // Formats collected from relevant products while parsing a product info response
    private static ArrayList<CommonStructure.FormatList> formatCache = null;
    
    // Logs the string in chunks of 1000 characters
    private static void logLargeString(String targetString, String title) {
        int readPoint = 0;
        
        // The banner tag depends on CommonUtil.isNotRooted. When it returns false, both START and
        // End banners go to EGVideoParser; when it returns true, they go to EGVideoAPP. The chunk
        // lines in between always use EGVideoParser, so in the second case the banners and the
        // body land under different tags.
        if(!CommonUtil.isNotRooted()) {
             CommonUtil.logInfo("EGVideoParser", "***********************" + title + "[START]***********************");
        } else {
            CommonUtil.logInfo("EGVideoAPP", "***********************" + title + "[START]***********************");
        }
        
        // The whole chunk loop sits inside try. Any exception while slicing, including a null
        // targetString failing on length(), is passed to logError instead of escaping, and the End
        // banner below is still written. Logging therefore cannot make the calling parser fail.
        try {
            while(readPoint < targetString.length()) {
                int nextReadPoint = readPoint + 1000;
                // A full 1000-character slice is taken while one fits, otherwise the tail.
                // Example: a 2500-character body logs characters 0 to 1000, then 1000 to 2000,
                // then 2000 to 2500. readPoint then becomes 3000, which is not below 2500, so the
                // loop ends after exactly three lines.
                String output = (nextReadPoint < targetString.length()) ?
                        targetString.substring(readPoint, nextReadPoint) : targetString.substring(readPoint);
                CommonUtil.logInfo("EGVideoParser", output);
                // readPoint jumps by the fixed step even after the shorter tail slice, which is
                // what pushes it past length() and stops the loop.
                readPoint = nextReadPoint;
            }
        } catch(Exception e) {
            CommonUtil.logError("EGVideoAPP", e.getMessage());
        }

        // The same isNotRooted test as the START banner is repeated here, so the End banner always
        // carries the same tag as its START banner for the same call.
        if(!CommonUtil.isNotRooted()) {
            CommonUtil.logInfo("EGVideoParser", "***********************" + title + "[End]***********************");
       } else {
           CommonUtil.logInfo("EGVideoAPP", "***********************" + title + "[End]***********************");
       }
    }

    /**
     * Error-path twin of logLargeString. It uses the same 1000-character chunking, but every
     * banner and every chunk is tagged EGVideoErrorParser with no device check. Bodies of failed
     * responses therefore stay under one tag, apart from the success dumps.
     */
    private static void logErrorLargeString(String targetString, String title) {
        int readPoint = 0;
        
        CommonUtil.logInfo("EGVideoErrorParser", "***********************" + title + "[START]***********************");

        // As in logLargeString, any exception while slicing, including a null body, is caught and
        // logged under the same error tag. The calling parser goes on to return its partly filled
        // result.
        try {
            while(readPoint < targetString.length()) {
                int nextReadPoint = readPoint + 1000;
                String output = (nextReadPoint < targetString.length()) ?
                        targetString.substring(readPoint, nextReadPoint) : targetString.substring(readPoint);
                CommonUtil.logInfo("EGVideoErrorParser", output);
                readPoint = nextReadPoint;
            }
        } catch(Exception e) {
            CommonUtil.logError("EGVideoErrorParser", e.getMessage());
        }

        CommonUtil.logInfo("EGVideoErrorParser", "***********************" + title + "[End]***********************");
    }

    /**
     * This is the plain format parse used by every caller except parseContentsWithPurchase. It
     * passes register false, so it never reads or changes formatCache and does not depend on
     * formatCache being set.
     */
    private static CommonStructure.FormatList parseFormat(JSONObject data) throws JSONException {
        return parseFormatRegistering(data, false);
    }
    
    /**
     * Builds a FormatList from one format object. typeName and typeCode are required and throw
     * JSONException when absent. fileSize, hevcYn and wfdYn fall back to 0, "N" and "N" when they
     * are missing or cannot be read as the right type. When register is true, the result is also
     * recorded in formatCache, keyed by typeCode.
     */
    private static CommonStructure.FormatList parseFormatRegistering(JSONObject data, boolean register) throws JSONException {
        CommonStructure.FormatList formatList = new CommonStructure.FormatList();

        formatList.typeName = data.getString(JsonKey.typeName.toString());
        formatList.typeCode = data.getString(JsonKey.typeCode.toString());
        // Any failure reading fileSize, such as a missing key or a value that is not numeric,
        // gives 0 instead of aborting the whole format entry. The two flags below follow the same
        // pattern with "N".
        try { formatList.fileSize = data.getLong(JsonKey.fileSize.toString()); } catch(Exception e) { formatList.fileSize = 0; }
        try { formatList.hevcYn = data.getString(JsonKey.hevcYn.toString()); } catch(Exception e) { formatList.hevcYn = "N"; }
        try { formatList.wfdYn = data.getString(JsonKey.wfdYn.toString()); } catch(Exception e) { formatList.wfdYn = "N"; }
        
        // register is true only for relevant products parsed during parseProductInfo. formatCache
        // is non-null at that point, and the loop below needs that.
        if(register) {
            // Adds the format to the cache only if its type code is not there yet
            boolean needRegister = true;
        
            // This is a linear scan by typeCode, so the first format seen for a code wins.
            // Example: relevant products that list codes A, then B, then A again leave the cache
            // as [A, B]. It holds the first A object, and the later A is not added.
            for(CommonStructure.FormatList type : formatCache) {
                if(type.typeCode.equals(formatList.typeCode)) {
                    needRegister = false;
                    break;
                }
            }
            
            if(needRegister) {
                formatCache.add(formatList);
            }
        }
        
        // The parsed format is returned whether or not it was cached, so the caller's own
        // formatList still receives every entry, duplicates included.
        return formatList;
    }

    /**
     * Parses one pricing option. displayPromotion and originDisplayPrice are optional and become
     * null. Every other field is required, and a missing one throws JSONException. That fails the
     * enclosing product and, since no caller catches it around the pricing loop, the whole
     * response parse.
     */
    private static CommonStructure.PricingTypeList parsePricingType(JSONObject data) throws JSONException {
        CommonStructure.PricingTypeList pricingTypeList = new CommonStructure.PricingTypeList();

        pricingTypeList.pricingTypeCode = data.getString(JsonKey.pricingTypeCode.toString());
        pricingTypeList.typeName = data.getString(JsonKey.typeName.toString());
        pricingTypeList.reRentalYn = data.getString(JsonKey.reRentalYn.toString());
        // promotionId is read as an int here. parsePaymentMethod reads a key of the same name as a
        // string, so the two structures hold the value in different types.
        pricingTypeList.promotionId = data.getInt(JsonKey.promotionId.toString());
        try { pricingTypeList.displayPromotion = data.getString(JsonKey.displayPromotion.toString()); } catch(Exception e) { pricingTypeList.displayPromotion = null; }
        pricingTypeList.qualityCode = data.getString(JsonKey.qualityCode.toString());
        // price and discountPrice are read as doubles, while the episode price fields on contents
        // entries are kept as the raw strings from the JSON.
        pricingTypeList.price = data.getDouble(JsonKey.price.toString());
        pricingTypeList.displayPrice = data.getString(JsonKey.displayPrice.toString());
        try { pricingTypeList.originDisplayPrice = data.getString(JsonKey.originDisplayPrice.toString()); } catch(Exception e) { pricingTypeList.originDisplayPrice = null; }
        pricingTypeList.discountPrice = data.getDouble(JsonKey.discountPrice.toString());
        // rentDays is required even for pricing entries that may not be rentals. A body that
        // leaves it out fails the whole pricing list.
        pricingTypeList.rentDays = data.getInt(JsonKey.rentDays.toString());
        
        return pricingTypeList;
    }

    /**
     * Reads captionLanguageCode and captionLanguage, and both are required. A missing one throws.
     * Most list parsers catch that and drop the whole caption list, while parseBannerProduct and
     * parseUserPurchaseProduct let it propagate.
     */
    private static CommonStructure.CaptionLanguageList parseCaptionLanguage(JSONObject data, boolean save) throws JSONException {
        CommonStructure.CaptionLanguageList captionLangList = new CommonStructure.CaptionLanguageList();

        captionLangList.captionLanguageCode = data.getString(JsonKey.captionLanguageCode.toString());
        captionLangList.captionLanguage = data.getString(JsonKey.captionLanguage.toString());

        return captionLangList;
    }

    /**
     * Parses the store-location response into DetailedVideoInfo. The four header fields, including
     * noticeMessage, are required even when the result code reports failure. On resultCode 0 it
     * reads store, upgrade, network and trailer settings and the language list. Any other code
     * only logs the body and returns the header fields.
     */
    public static CommonStructure.DetailedVideoInfo parseRegionsStore(Context context, String body, boolean reload) throws JSONException {
        CommonStructure.DetailedVideoInfo detailedVideoInfo = new CommonStructure.DetailedVideoInfo();

        // new JSONObject throws JSONException when the body is not a JSON object. Invalid input
        // therefore never produces a half-filled result; the caller gets the exception.
        JSONObject data = new JSONObject(body);

        detailedVideoInfo.resultCode = data.getInt(JsonKey.resultCode.toString());
        detailedVideoInfo.clientMessage = data.getString(JsonKey.clientMessage.toString());
        detailedVideoInfo.clientMessageDetail = data.getString(JsonKey.clientMessageDetail.toString());
        detailedVideoInfo.noticeMessage = data.getString(JsonKey.noticeMessage.toString());

        // Only 0 counts as success here. Any other code, 9001 included, takes the error-log branch
        // and leaves the cache untouched.
        if(detailedVideoInfo.resultCode == 0) {
            // With reload true, both the log dump and the cache write are skipped, so the stored
            // location_check_data stays as it was. On a fresh load, the raw body is saved before
            // any success field is parsed, so it is stored even if a later required key is missing
            // and the method throws.
            if(!reload) {
                logLargeString(body, "parserRegionsStoreUrl");
                CommonUtil.saveCacheValue(context, "location_check_data", body);
            }

            // storeUrl and the settings after it are required on success. The first missing one
            // throws, and the fields after it are left unset.
            detailedVideoInfo.storeUrl = data.getString(JsonKey.storeUrl.toString());
            detailedVideoInfo.shopId = data.getString(JsonKey.shopId.toString());
            detailedVideoInfo.channelId = data.getString(JsonKey.channelId.toString());
            detailedVideoInfo.ratingLevel = data.getInt(JsonKey.ratingLevel.toString());
            detailedVideoInfo.voucherAvailableYn = data.getString(JsonKey.voucherAvailableYn.toString());
            detailedVideoInfo.eulaVersion = data.getString(JsonKey.eulaVersion.toString());
            detailedVideoInfo.clientVer = data.getInt(JsonKey.clientVer.toString());
            detailedVideoInfo.forceUpgradeYn = data.getString(JsonKey.forceUpgradeYn.toString());
            detailedVideoInfo.upgradeMarket = data.getString(JsonKey.upgradeMarket.toString());
            detailedVideoInfo.downloadNetwork = data.getString(JsonKey.downloadNetwork.toString());

            // Each per-quality network setting falls back to downloadNetwork when absent. That key
            // was already read without error just above, so the fallback in the catch does not
            // throw itself. Example: a body that sends only downloadNetwork fills all six network
            // fields with that one value.
            try { detailedVideoInfo.streamingNetwork = data.getString(JsonKey.streamingNetwork.toString()); } catch(Exception e) { detailedVideoInfo.streamingNetwork = data.getString(JsonKey.downloadNetwork.toString());  }
            try { detailedVideoInfo.hdDownloadNetwork = data.getString(JsonKey.hdDownloadNetwork.toString()); } catch(Exception e) { detailedVideoInfo.hdDownloadNetwork = data.getString(JsonKey.downloadNetwork.toString());  }
            try { detailedVideoInfo.hdStreamingNetwork = data.getString(JsonKey.hdStreamingNetwork.toString()); } catch(Exception e) { detailedVideoInfo.hdStreamingNetwork = data.getString(JsonKey.downloadNetwork.toString());  }
            try { detailedVideoInfo.fhdDownloadNetwork = data.getString(JsonKey.fhdDownloadNetwork.toString()); } catch(Exception e) { detailedVideoInfo.fhdDownloadNetwork = data.getString(JsonKey.downloadNetwork.toString());  }
            try { detailedVideoInfo.fhdStreamingNetwork = data.getString(JsonKey.fhdStreamingNetwork.toString()); } catch(Exception e) { detailedVideoInfo.fhdStreamingNetwork = data.getString(JsonKey.downloadNetwork.toString());  }

            // The trailer and domain fields below have no fallback. A missing one throws
            // JSONException out of the whole method.
            detailedVideoInfo.trailerDownloadNetwork = data.getString(JsonKey.trailerDownloadNetwork.toString());
            detailedVideoInfo.trailerPopupYn = data.getString(JsonKey.trailerPopupYn.toString());
            detailedVideoInfo.trailerPopupMessage = data.getString(JsonKey.trailerPopupMessage.toString());
            detailedVideoInfo.domainSupportYn = data.getString(JsonKey.domainSupportYn.toString());
            // currentTime is stored only after CommonUtil.formatDateString has converted it. The
            // raw string from the JSON is not kept.
            detailedVideoInfo.currentTime = CommonUtil.formatDateString(data.getString(JsonKey.currentTime.toString()));

            // The language array sits under the generic list key. Each entry contributes only its
            // languageCode, through parseLanguage, in response order.
            JSONArray languageArray = data.getJSONArray(JsonKey.list.toString());

            for(int i = 0; i < languageArray.length(); i++) {
                JSONObject languageData = languageArray.getJSONObject(i);
                detailedVideoInfo.languageList.add(parseLanguage(languageData));
            }

            detailedVideoInfo.movieShowYn = data.getString(JsonKey.movieShowYn.toString());
            detailedVideoInfo.tvShowYn = data.getString(JsonKey.tvShowYn.toString());
            
            // The key constant carrierBillingAvailabilityYN ends in uppercase YN, so that exact
            // spelling is looked up. A missing or unreadable value gives "N".
            try { detailedVideoInfo.carrierBillingAvailabilityYn = data.getString(JsonKey.carrierBillingAvailabilityYN.toString()); } catch(Exception e) { detailedVideoInfo.carrierBillingAvailabilityYn = "N"; }
            
        } else {
            // Failure codes log the raw body under the error tag and return with only the header
            // fields set.
            logErrorLargeString(body, "parserRegionsStoreUrl");
        }

        return detailedVideoInfo;
    }

    /**
     * Fullest ContentsList variant and the one used for favorites entries. Besides the common
     * fields it reads filmCompany, largePosterUrl2, newEpisodeYn, newProductYn and availableYn,
     * but not audioLanguage or focusedYn. Required keys throw. The origin prices and promotions
     * are optional, and the caption list can end up null.
     */
    private static CommonStructure.ContentsList parseContentsFull(JSONObject data) throws JSONException {
        CommonStructure.ContentsList contentsList = new CommonStructure.ContentsList();

        contentsList.productId = data.getInt(JsonKey.productId.toString());
        contentsList.productTitle = data.getString(JsonKey.productTitle.toString());
        contentsList.episodeTitle = data.getString(JsonKey.episodeTitle.toString());
        contentsList.titleDuplicateYn = data.getString(JsonKey.titleDuplicateYn.toString());
        contentsList.parentProductId = data.getInt(JsonKey.parentProductId.toString());
        contentsList.parentProductTitle = data.getString(JsonKey.parentProductTitle.toString());
        contentsList.filmCompany = data.getString(JsonKey.filmCompany.toString());
        contentsList.episodeDisplayPriceBuy = data.getString(JsonKey.episodeDisplayPriceBuy.toString());

        // Each origin display price has its own try, so a missing buy value does not affect the
        // rent value, and the reverse. Only the key that is actually absent becomes null.
        try{ contentsList.episodeOriginDisplayPriceBuy = data.getString(JsonKey.episodeOriginDisplayPriceBuy.toString()); } catch (Exception e){ contentsList.episodeOriginDisplayPriceBuy = null; }
        contentsList.episodeDisplayPriceRent = data.getString(JsonKey.episodeDisplayPriceRent.toString());
        try{ contentsList.episodeOriginDisplayPriceRent = data.getString(JsonKey.episodeOriginDisplayPriceRent.toString()); } catch (Exception e){ contentsList.episodeOriginDisplayPriceRent = null; }

        contentsList.episodePriceBuy = data.getString(JsonKey.episodePriceBuy.toString());
        contentsList.episodePriceRent = data.getString(JsonKey.episodePriceRent.toString());
        contentsList.episodeDiscountedPriceBuy = data.getString(JsonKey.episodeDiscountedPriceBuy.toString());
        // The four plain and discounted price strings are required here. parseContentsOptional is
        // the variant that tolerates their absence.
        contentsList.episodeDiscountedPriceRent = data.getString(JsonKey.episodeDiscountedPriceRent.toString());

        // Both promotion strings share one try. If the buy value reads but the rent value is
        // missing, the catch sets both to null, discarding the buy value that was already read.
        try {
            contentsList.episodeDisplayPromotionBuy = data.getString(JsonKey.episodeDisplayPromotionBuy.toString());
            contentsList.episodeDisplayPromotionRent = data.getString(JsonKey.episodeDisplayPromotionRent.toString());
        } catch(Exception e) {
            contentsList.episodeDisplayPromotionBuy = null;
            contentsList.episodeDisplayPromotionRent = null;
        }

        // episodeCount is a required int in this variant. A missing count fails the favorites
        // entry.
        contentsList.episodeCount = data.getInt(JsonKey.episodeCount.toString());
        contentsList.thumbnailUrl = data.getString(JsonKey.thumbnailUrl.toString());
        contentsList.promoUrl = data.getString(JsonKey.promoUrl.toString());
        contentsList.largePosterUrl = data.getString(JsonKey.largePosterUrl.toString());
        contentsList.largePosterUrl2 = data.getString(JsonKey.largePosterUrl2.toString());
        contentsList.landscapeImageUrl = data.getString(JsonKey.landscapeImageUrl.toString());
        contentsList.landscapeImageUrl2 = data.getString(JsonKey.landscapeImageUrl2.toString());
        contentsList.trailerUrl = data.getString(JsonKey.trailerUrl.toString());
        contentsList.releaseDate = data.getString(JsonKey.releaseDate.toString());
        contentsList.synopsis = data.getString(JsonKey.synopsis.toString());
        contentsList.mpaaRating = data.getString(JsonKey.mpaaRating.toString());
        contentsList.ratingAge = data.getInt(JsonKey.ratingAge.toString());
        contentsList.ratingImageUrl = data.getString(JsonKey.ratingImageUrl.toString());
        contentsList.userRating = data.getInt(JsonKey.userRating.toString());
        contentsList.runningTime = data.getString(JsonKey.runningTime.toString());
        contentsList.actor = data.getString(JsonKey.actor.toString());
        contentsList.director = data.getString(JsonKey.director.toString());
        contentsList.genre = data.getString(JsonKey.genre.toString());
        contentsList.productType = data.getString(JsonKey.productType.toString());
        contentsList.seasonEpisodeNo = data.getInt(JsonKey.seasonEpisodeNo.toString());
        contentsList.lastEpisodeYn = data.getString(JsonKey.lastEpisodeYn.toString());
        contentsList.leafProductFg = data.getString(JsonKey.leafProductFg.toString());
        contentsList.availability = data.getString(JsonKey.availability.toString());
        // newAvailability falls back to the availability value, which was read just above. Its key
        // is present at this point, since otherwise the previous line would already have thrown,
        // so the field is never left unset.
        try { contentsList.newAvailability = data.getString(JsonKey.newAvailability.toString()); } catch(Exception e) { contentsList.newAvailability = data.getString(JsonKey.availability.toString()); }
        contentsList.hdmiYn = data.getString(JsonKey.hdmiYn.toString());
        contentsList.wfdYn = data.getString(JsonKey.wfdYn.toString());
        contentsList.newEpisodeYn = data.getString(JsonKey.newEpisodeYn.toString());
        contentsList.newProductYn = data.getString(JsonKey.newProductYn.toString());
        contentsList.availableYn = data.getString(JsonKey.availableYn.toString());
        contentsList.favoriteYn = data.getString(JsonKey.favoriteYn.toString());
        contentsList.expectedDate = data.getString(JsonKey.expectedDate.toString());

        // pricingTypeList is required. Each entry goes through parsePricingType, and a missing
        // required pricing key fails the whole item.
        JSONArray pricingTypeArray = data.getJSONArray(JsonKey.pricingTypeList.toString());
        
        for(int i = 0; i < pricingTypeArray.length(); i++) {
            JSONObject pricingTypeData = pricingTypeArray.getJSONObject(i);
            contentsList.pricingTypeList.add(parsePricingType(pricingTypeData));
        }

        // Format filtering works in two ways. When AppConfig.formatFilterEnabled is false, every
        // format is kept. When it is true, an entry is kept only if CommonUtil.isCodeAvailable
        // accepts its typeCode. parseFormat also reads typeCode, so an entry without one throws in
        // either case.
        JSONArray formatArray = data.getJSONArray(JsonKey.formatList.toString());

        for(int i = 0; i < formatArray.length(); i++) {
            JSONObject formatData = formatArray.getJSONObject(i);
            if(!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(formatData.getString(JsonKey.typeCode.toString()))) {
                contentsList.formatList.add(parseFormat(formatData));
            }
        }

        // The names string starts empty, so the join below can tell the first usable name from
        // later ones. It stays empty when there are no captions.
        contentsList.captionLanguageNames = "";
        
        // The caption array is optional. A missing array or a bad entry sets captionLanguageList
        // to null. Names joined before the failure stay in captionLanguageNames, so that string
        // can be non-empty while the list is null.
        try {
            JSONArray captionLangArray = data.getJSONArray(JsonKey.captionLanguageList.toString());

            for(int i = 0; i < captionLangArray.length(); i++) {
                JSONObject captionLangData = captionLangArray.getJSONObject(i);
                contentsList.captionLanguageList.add(parseCaptionLanguage(captionLangData, false));
                
                // get(i) returns the entry added on this pass only because the list starts empty
                // and gains exactly one entry per iteration. Adding entries elsewhere in the loop
                // would shift this index.
                String langName = contentsList.captionLanguageList.get(i).captionLanguage;
                
                // Null or empty names are skipped without adding a separator. Example: captions
                // English, "" and French give "English,French" with no doubled comma.
                if(langName != null && !langName.equals("")) {
                    if(contentsList.captionLanguageNames.equals("")) {
                        contentsList.captionLanguageNames = langName;
                    } else {
                        contentsList.captionLanguageNames += "," + langName;
                    }
                } 
            }
        } catch(Exception e) {
            contentsList.captionLanguageList = null;
        }
            
        return contentsList;
    }

    /**
     * ContentsList variant for products inside category grids, used by parseCategoryWithProducts.
     * It reads audioLanguage, focusedYn and favoriteYn, takes a single largePosterUrl and no
     * largePosterUrl2, and parses the caption list before the formats.
     */
    private static CommonStructure.ContentsList parseContentsWithAudio(JSONObject data) throws JSONException {
        CommonStructure.ContentsList contentsList = new CommonStructure.ContentsList();

        contentsList.productId = data.getInt(JsonKey.productId.toString());
        contentsList.productTitle = data.getString(JsonKey.productTitle.toString());
        contentsList.episodeTitle = data.getString(JsonKey.episodeTitle.toString());
        contentsList.episodeDisplayPriceBuy = data.getString(JsonKey.episodeDisplayPriceBuy.toString());

        try{ contentsList.episodeOriginDisplayPriceBuy = data.getString(JsonKey.episodeOriginDisplayPriceBuy.toString()); } catch (Exception e){ contentsList.episodeOriginDisplayPriceBuy = null; }
        contentsList.episodeDisplayPriceRent = data.getString(JsonKey.episodeDisplayPriceRent.toString());
        try{ contentsList.episodeOriginDisplayPriceRent = data.getString(JsonKey.episodeOriginDisplayPriceRent.toString()); } catch (Exception e){ contentsList.episodeOriginDisplayPriceRent = null; }

        contentsList.episodePriceBuy = data.getString(JsonKey.episodePriceBuy.toString());
        contentsList.episodePriceRent = data.getString(JsonKey.episodePriceRent.toString());
        contentsList.episodeDiscountedPriceBuy = data.getString(JsonKey.episodeDiscountedPriceBuy.toString());
        contentsList.episodeDiscountedPriceRent = data.getString(JsonKey.episodeDiscountedPriceRent.toString());

        // The same paired fallback as in parseContentsFull applies: one missing promotion key
        // nulls both the buy and the rent promotion.
        try {
            contentsList.episodeDisplayPromotionBuy = data.getString(JsonKey.episodeDisplayPromotionBuy.toString());
            contentsList.episodeDisplayPromotionRent = data.getString(JsonKey.episodeDisplayPromotionRent.toString());
        } catch(Exception e) {
            contentsList.episodeDisplayPromotionBuy = null;
            contentsList.episodeDisplayPromotionRent = null;
        }

        contentsList.episodeCount = data.getInt(JsonKey.episodeCount.toString());
        contentsList.titleDuplicateYn = data.getString(JsonKey.titleDuplicateYn.toString());
        contentsList.parentProductId = data.getInt(JsonKey.parentProductId.toString());
        contentsList.parentProductTitle = data.getString(JsonKey.parentProductTitle.toString());
        contentsList.thumbnailUrl = data.getString(JsonKey.thumbnailUrl.toString());
        contentsList.promoUrl = data.getString(JsonKey.promoUrl.toString());
        contentsList.largePosterUrl = data.getString(JsonKey.largePosterUrl.toString());
        contentsList.landscapeImageUrl = data.getString(JsonKey.landscapeImageUrl.toString());
        contentsList.landscapeImageUrl2 = data.getString(JsonKey.landscapeImageUrl2.toString());
        contentsList.trailerUrl = data.getString(JsonKey.trailerUrl.toString());
        contentsList.releaseDate = data.getString(JsonKey.releaseDate.toString());
        contentsList.synopsis = data.getString(JsonKey.synopsis.toString());
        contentsList.mpaaRating = data.getString(JsonKey.mpaaRating.toString());
        contentsList.ratingAge = data.getInt(JsonKey.ratingAge.toString());
        contentsList.ratingImageUrl = data.getString(JsonKey.ratingImageUrl.toString());
        contentsList.userRating = data.getInt(JsonKey.userRating.toString());
        contentsList.runningTime = data.getString(JsonKey.runningTime.toString());
        contentsList.actor = data.getString(JsonKey.actor.toString());
        contentsList.director = data.getString(JsonKey.director.toString());
        contentsList.genre = data.getString(JsonKey.genre.toString());
        contentsList.productType = data.getString(JsonKey.productType.toString());
        contentsList.seasonEpisodeNo = data.getInt(JsonKey.seasonEpisodeNo.toString());
        contentsList.lastEpisodeYn = data.getString(JsonKey.lastEpisodeYn.toString());
        contentsList.leafProductFg = data.getString(JsonKey.leafProductFg.toString());
        contentsList.availability = data.getString(JsonKey.availability.toString());
        try { contentsList.newAvailability = data.getString(JsonKey.newAvailability.toString()); } catch(Exception e) { contentsList.newAvailability = data.getString(JsonKey.availability.toString()); }
        contentsList.hdmiYn = data.getString(JsonKey.hdmiYn.toString());
        contentsList.wfdYn = data.getString(JsonKey.wfdYn.toString());
        // audioLanguage is required here, while parseContentsFull does not read it at all. A grid
        // entry without it fails the category.
        contentsList.audioLanguage = data.getString(JsonKey.audioLanguage.toString());
        contentsList.focusedYn = data.getString(JsonKey.focusedYn.toString());
        contentsList.favoriteYn = data.getString(JsonKey.favoriteYn.toString());
        contentsList.expectedDate = data.getString(JsonKey.expectedDate.toString());

        JSONArray pricingTypeArray = data.getJSONArray(JsonKey.pricingTypeList.toString());

        for(int i = 0; i < pricingTypeArray.length(); i++) {
            JSONObject pricingTypeData = pricingTypeArray.getJSONObject(i);
            contentsList.pricingTypeList.add(parsePricingType(pricingTypeData));
        }
        
        contentsList.captionLanguageNames = "";
        
        // The caption block catches its own exceptions. A bad caption entry nulls only
        // captionLanguageList, and parsing goes on to the formats below.
        try {
            JSONArray captionLangArray = data.getJSONArray(JsonKey.captionLanguageList.toString());

            for(int i = 0; i < captionLangArray.length(); i++) {
                JSONObject captionLangData = captionLangArray.getJSONObject(i);
                contentsList.captionLanguageList.add(parseCaptionLanguage(captionLangData, false));
                
                String langName = contentsList.captionLanguageList.get(i).captionLanguage;
                
                if(langName != null && !langName.equals("")) {
                    if(contentsList.captionLanguageNames.equals("")) {
                        contentsList.captionLanguageNames = langName;
                    } else {
                        contentsList.captionLanguageNames += "," + langName;
                    }
                } 
            }
        } catch(Exception e) {
            contentsList.captionLanguageList = null;
        }
        
        // Formats are parsed last in this variant. Since the caption block above never throws past
        // its catch, a caption problem does not stop the format list from being filled.
        JSONArray formatArray = data.getJSONArray(JsonKey.formatList.toString());

        for(int i = 0; i < formatArray.length(); i++) {
            JSONObject formatData = formatArray.getJSONObject(i);
            if(!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(formatData.getString(JsonKey.typeCode.toString()))) {
                contentsList.formatList.add(parseFormat(formatData));
            }
        }

        return contentsList;
    }

    /**
     * ContentsList variant for the relevant products of a product info response. It reads isShowYn
     * and a required nested purchaseData object, and has no episode price fields, episodeCount or
     * favoriteYn. Each format it keeps is also offered to formatCache.
     */
    private static CommonStructure.ContentsList parseContentsWithPurchase(JSONObject data) throws JSONException {
        CommonStructure.ContentsList contentsList = new CommonStructure.ContentsList();

        contentsList.productId = data.getInt(JsonKey.productId.toString());
        contentsList.productTitle = data.getString(JsonKey.productTitle.toString());
        contentsList.episodeTitle = data.getString(JsonKey.episodeTitle.toString());
        contentsList.titleDuplicateYn = data.getString(JsonKey.titleDuplicateYn.toString());
        contentsList.parentProductId = data.getInt(JsonKey.parentProductId.toString());
        contentsList.parentProductTitle = data.getString(JsonKey.parentProductTitle.toString());
        contentsList.thumbnailUrl = data.getString(JsonKey.thumbnailUrl.toString());
        contentsList.promoUrl = data.getString(JsonKey.promoUrl.toString());
        contentsList.largePosterUrl = data.getString(JsonKey.largePosterUrl.toString());
        contentsList.landscapeImageUrl = data.getString(JsonKey.landscapeImageUrl.toString());
        contentsList.landscapeImageUrl2 = data.getString(JsonKey.landscapeImageUrl2.toString());
        contentsList.trailerUrl = data.getString(JsonKey.trailerUrl.toString());
        contentsList.releaseDate = data.getString(JsonKey.releaseDate.toString());
        contentsList.synopsis = data.getString(JsonKey.synopsis.toString());
        contentsList.mpaaRating = data.getString(JsonKey.mpaaRating.toString());
        contentsList.ratingAge = data.getInt(JsonKey.ratingAge.toString());
        contentsList.ratingImageUrl = data.getString(JsonKey.ratingImageUrl.toString());
        contentsList.userRating = data.getInt(JsonKey.userRating.toString());
        contentsList.runningTime = data.getString(JsonKey.runningTime.toString());
        contentsList.actor = data.getString(JsonKey.actor.toString());
        contentsList.director = data.getString(JsonKey.director.toString());
        contentsList.genre = data.getString(JsonKey.genre.toString());
        contentsList.productType = data.getString(JsonKey.productType.toString());
        contentsList.seasonEpisodeNo = data.getInt(JsonKey.seasonEpisodeNo.toString());
        contentsList.lastEpisodeYn = data.getString(JsonKey.lastEpisodeYn.toString());
        contentsList.leafProductFg = data.getString(JsonKey.leafProductFg.toString());
        contentsList.availability = data.getString(JsonKey.availability.toString());
        try { contentsList.newAvailability = data.getString(JsonKey.newAvailability.toString()); } catch(Exception e) { contentsList.newAvailability = data.getString(JsonKey.availability.toString()); }
        contentsList.hdmiYn = data.getString(JsonKey.hdmiYn.toString());
        contentsList.wfdYn = data.getString(JsonKey.wfdYn.toString());
        contentsList.audioLanguage = data.getString(JsonKey.audioLanguage.toString());
        contentsList.focusedYn = data.getString(JsonKey.focusedYn.toString());
        contentsList.isShowYn = data.getString(JsonKey.isShowYn.toString());
        contentsList.expectedDate = data.getString(JsonKey.expectedDate.toString());
        // purchaseData is required for every relevant product. parsePurchaseData throws if
        // orderId, orderItemId, pricingTypeCode, dueDate or rentDays is absent, and that fails the
        // whole product info response.
        JSONObject purchaseData = data.getJSONObject(JsonKey.purchaseData.toString());
        contentsList.purchaseData = parsePurchaseData(purchaseData);

        JSONArray pricingTypeArray = data.getJSONArray(JsonKey.pricingTypeList.toString());

        for(int i = 0; i < pricingTypeArray.length(); i++) {
            JSONObject pricingTypeData = pricingTypeArray.getJSONObject(i);
            contentsList.pricingTypeList.add(parsePricingType(pricingTypeData));
        }
        
        // The caption handling matches the other variants: the names string starts empty and the
        // list becomes null on any caption failure.
        contentsList.captionLanguageNames = "";

        try {
            JSONArray captionLangArray = data.getJSONArray(JsonKey.captionLanguageList.toString());

            for(int i = 0; i < captionLangArray.length(); i++) {
                JSONObject captionLangData = captionLangArray.getJSONObject(i);
                contentsList.captionLanguageList.add(parseCaptionLanguage(captionLangData, false));
                
                String langName = contentsList.captionLanguageList.get(i).captionLanguage;
                
                if(langName != null && !langName.equals("")) {
                    if(contentsList.captionLanguageNames.equals("")) {
                        contentsList.captionLanguageNames = langName;
                    } else {
                        contentsList.captionLanguageNames += "," + langName;
                    }
                } 
            }
        } catch(Exception e) {
            contentsList.captionLanguageList = null;
        }
        
        JSONArray formatArray = data.getJSONArray(JsonKey.formatList.toString());

        for(int i = 0; i < formatArray.length(); i++) {
            JSONObject formatData = formatArray.getJSONObject(i);
            if(!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(formatData.getString(JsonKey.typeCode.toString()))) {
                // register true adds each kept format to formatCache unless one with the same
                // typeCode is already there. Formats removed by the filter are never cached, so
                // the cache holds only codes that passed AppConfig's filter.
                contentsList.formatList.add(parseFormatRegistering(formatData, true));
            }
        }

        return contentsList;
    }

    /**
     * ContentsList variant for category product pages. It reads exactly the same keys, in the same
     * order, as parseContentsWithAudio, and has the same optional groups and caption behaviour.
     */
    private static CommonStructure.ContentsList parseContentsBasic(JSONObject data) throws JSONException {
        CommonStructure.ContentsList contentsList = new CommonStructure.ContentsList();

        contentsList.productId = data.getInt(JsonKey.productId.toString());
        contentsList.productTitle = data.getString(JsonKey.productTitle.toString());
        contentsList.episodeTitle = data.getString(JsonKey.episodeTitle.toString());
        contentsList.episodeDisplayPriceBuy = data.getString(JsonKey.episodeDisplayPriceBuy.toString());

        try{ contentsList.episodeOriginDisplayPriceBuy = data.getString(JsonKey.episodeOriginDisplayPriceBuy.toString()); } catch (Exception e){ contentsList.episodeOriginDisplayPriceBuy = null; }
        contentsList.episodeDisplayPriceRent = data.getString(JsonKey.episodeDisplayPriceRent.toString());
        try{ contentsList.episodeOriginDisplayPriceRent = data.getString(JsonKey.episodeOriginDisplayPriceRent.toString()); } catch (Exception e) { contentsList.episodeOriginDisplayPriceRent = null; }

        contentsList.episodePriceBuy = data.getString(JsonKey.episodePriceBuy.toString());
        contentsList.episodePriceRent = data.getString(JsonKey.episodePriceRent.toString());
        contentsList.episodeDiscountedPriceBuy = data.getString(JsonKey.episodeDiscountedPriceBuy.toString());
        contentsList.episodeDiscountedPriceRent = data.getString(JsonKey.episodeDiscountedPriceRent.toString());

        // As in the other variants, the two promotion strings succeed or fail together.
        try {
            contentsList.episodeDisplayPromotionBuy = data.getString(JsonKey.episodeDisplayPromotionBuy.toString());
            contentsList.episodeDisplayPromotionRent = data.getString(JsonKey.episodeDisplayPromotionRent.toString());
        } catch(Exception e) {
            contentsList.episodeDisplayPromotionBuy = null;
            contentsList.episodeDisplayPromotionRent = null;
        }

        contentsList.episodeCount = data.getInt(JsonKey.episodeCount.toString());
        contentsList.titleDuplicateYn = data.getString(JsonKey.titleDuplicateYn.toString());
        contentsList.parentProductId = data.getInt(JsonKey.parentProductId.toString());
        contentsList.parentProductTitle = data.getString(JsonKey.parentProductTitle.toString());
        contentsList.thumbnailUrl = data.getString(JsonKey.thumbnailUrl.toString());
        contentsList.promoUrl = data.getString(JsonKey.promoUrl.toString());
        contentsList.largePosterUrl = data.getString(JsonKey.largePosterUrl.toString());
        contentsList.landscapeImageUrl = data.getString(JsonKey.landscapeImageUrl.toString());
        contentsList.landscapeImageUrl2 = data.getString(JsonKey.landscapeImageUrl2.toString());
        contentsList.trailerUrl = data.getString(JsonKey.trailerUrl.toString());
        contentsList.releaseDate = data.getString(JsonKey.releaseDate.toString());
        contentsList.synopsis = data.getString(JsonKey.synopsis.toString());
        contentsList.mpaaRating = data.getString(JsonKey.mpaaRating.toString());
        contentsList.ratingAge = data.getInt(JsonKey.ratingAge.toString());
        contentsList.ratingImageUrl = data.getString(JsonKey.ratingImageUrl.toString());
        contentsList.userRating = data.getInt(JsonKey.userRating.toString());
        contentsList.runningTime = data.getString(JsonKey.runningTime.toString());
        contentsList.actor = data.getString(JsonKey.actor.toString());
        contentsList.director = data.getString(JsonKey.director.toString());
        contentsList.genre = data.getString(JsonKey.genre.toString());
        contentsList.productType = data.getString(JsonKey.productType.toString());
        contentsList.seasonEpisodeNo = data.getInt(JsonKey.seasonEpisodeNo.toString());
        contentsList.lastEpisodeYn = data.getString(JsonKey.lastEpisodeYn.toString());
        contentsList.leafProductFg = data.getString(JsonKey.leafProductFg.toString());
        contentsList.availability = data.getString(JsonKey.availability.toString());
        try { contentsList.newAvailability = data.getString(JsonKey.newAvailability.toString()); } catch(Exception e) { contentsList.newAvailability = data.getString(JsonKey.availability.toString()); }
        contentsList.hdmiYn = data.getString(JsonKey.hdmiYn.toString());
        contentsList.wfdYn = data.getString(JsonKey.wfdYn.toString());
        contentsList.audioLanguage = data.getString(JsonKey.audioLanguage.toString());
        contentsList.focusedYn = data.getString(JsonKey.focusedYn.toString());
        contentsList.favoriteYn = data.getString(JsonKey.favoriteYn.toString());
        contentsList.expectedDate = data.getString(JsonKey.expectedDate.toString());

        // Pricing types are required and parsed before captions. A bad pricing entry throws out of
        // the whole category page.
        JSONArray pricingTypeArray = data.getJSONArray(JsonKey.pricingTypeList.toString());

        for(int i = 0; i < pricingTypeArray.length(); i++) {
            JSONObject pricingTypeData = pricingTypeArray.getJSONObject(i);
            contentsList.pricingTypeList.add(parsePricingType(pricingTypeData));
        }
        
        contentsList.captionLanguageNames = "";

        try {
            JSONArray captionLangArray = data.getJSONArray(JsonKey.captionLanguageList.toString());

            for(int i = 0; i < captionLangArray.length(); i++) {
                JSONObject captionLangData = captionLangArray.getJSONObject(i);
                contentsList.captionLanguageList.add(parseCaptionLanguage(captionLangData, false));
                
                String langName = contentsList.captionLanguageList.get(i).captionLanguage;
                
                if(langName != null && !langName.equals("")) {
                    if(contentsList.captionLanguageNames.equals("")) {
                        contentsList.captionLanguageNames = langName;
                    } else {
                        contentsList.captionLanguageNames += "," + langName;
                    }
                } 
            }
        } catch(Exception e) {
            contentsList.captionLanguageList = null;
        }
        
        // Formats come last and use the same filter rule. Required format keys still throw even
        // though captions are optional.
        JSONArray formatArray = data.getJSONArray(JsonKey.formatList.toString());

        for(int i = 0; i < formatArray.length(); i++) {
            JSONObject formatData = formatArray.getJSONObject(i);
            if(!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(formatData.getString(JsonKey.typeCode.toString()))) {
                contentsList.formatList.add(parseFormat(formatData));
            }
        }

        return contentsList;
    }

    /**
     * Most lenient ContentsList variant, used for main store pages. The six price strings form one
     * optional group, and the origin prices, promotions and episodeCount form another. All members
     * of a group become null or 0 when any key in it is missing. It does not read ratingAge,
     * favoriteYn or expectedDate.
     */
    private static CommonStructure.ContentsList parseContentsOptional(JSONObject data) throws JSONException {
        CommonStructure.ContentsList contentsList = new CommonStructure.ContentsList();

        contentsList.productId = data.getInt(JsonKey.productId.toString());
        contentsList.productTitle = data.getString(JsonKey.productTitle.toString());
        contentsList.episodeTitle = data.getString(JsonKey.episodeTitle.toString());
        
        // This group is all-or-nothing. If any of the six keys is missing, the catch sets all six
        // to null, including those already read.
        try {
            contentsList.episodeDisplayPriceBuy = data.getString(JsonKey.episodeDisplayPriceBuy.toString());
            contentsList.episodeDisplayPriceRent = data.getString(JsonKey.episodeDisplayPriceRent.toString());
            contentsList.episodePriceBuy = data.getString(JsonKey.episodePriceBuy.toString());
            contentsList.episodePriceRent = data.getString(JsonKey.episodePriceRent.toString());
            contentsList.episodeDiscountedPriceBuy = data.getString(JsonKey.episodeDiscountedPriceBuy.toString());
            contentsList.episodeDiscountedPriceRent = data.getString(JsonKey.episodeDiscountedPriceRent.toString());
        } catch(Exception e) {
            contentsList.episodeDisplayPriceBuy = null;
            contentsList.episodeDisplayPriceRent = null;
            contentsList.episodePriceBuy = null;
            contentsList.episodePriceRent = null;
            contentsList.episodeDiscountedPriceBuy = null;
            contentsList.episodeDiscountedPriceRent = null;
        }
        
        // The second group is also all-or-nothing. episodeCount falls to 0 together with the four
        // strings. Example: a body with origin prices but no promotion keys ends with null origin
        // prices too.
        try {
            contentsList.episodeOriginDisplayPriceBuy = data.getString(JsonKey.episodeOriginDisplayPriceBuy.toString());
            contentsList.episodeOriginDisplayPriceRent = data.getString(JsonKey.episodeOriginDisplayPriceRent.toString());
            contentsList.episodeDisplayPromotionBuy = data.getString(JsonKey.episodeDisplayPromotionBuy.toString());
            contentsList.episodeDisplayPromotionRent = data.getString(JsonKey.episodeDisplayPromotionRent.toString());
            contentsList.episodeCount = data.getInt(JsonKey.episodeCount.toString());
        } catch(Exception e) {
            contentsList.episodeOriginDisplayPriceBuy = null;
            contentsList.episodeOriginDisplayPriceRent = null;
            contentsList.episodeDisplayPromotionBuy = null;
            contentsList.episodeDisplayPromotionRent = null;
            contentsList.episodeCount = 0;
        }
        
        // From here on the fields are required again. A main-store entry without titleDuplicateYn
        // or any later key throws and fails the whole page.
        contentsList.titleDuplicateYn = data.getString(JsonKey.titleDuplicateYn.toString());
        contentsList.parentProductId = data.getInt(JsonKey.parentProductId.toString());
        contentsList.parentProductTitle = data.getString(JsonKey.parentProductTitle.toString());
        contentsList.thumbnailUrl = data.getString(JsonKey.thumbnailUrl.toString());
        contentsList.promoUrl = data.getString(JsonKey.promoUrl.toString());
        contentsList.largePosterUrl = data.getString(JsonKey.largePosterUrl.toString());
        contentsList.landscapeImageUrl = data.getString(JsonKey.landscapeImageUrl.toString());
        contentsList.landscapeImageUrl2 = data.getString(JsonKey.landscapeImageUrl2.toString());
        contentsList.trailerUrl = data.getString(JsonKey.trailerUrl.toString());
        contentsList.releaseDate = data.getString(JsonKey.releaseDate.toString());
        contentsList.synopsis = data.getString(JsonKey.synopsis.toString());
        contentsList.mpaaRating = data.getString(JsonKey.mpaaRating.toString());
        contentsList.ratingImageUrl = data.getString(JsonKey.ratingImageUrl.toString());
        contentsList.userRating = data.getInt(JsonKey.userRating.toString());
        contentsList.runningTime = data.getString(JsonKey.runningTime.toString());
        contentsList.actor = data.getString(JsonKey.actor.toString());
        contentsList.director = data.getString(JsonKey.director.toString());
        contentsList.genre = data.getString(JsonKey.genre.toString());
        contentsList.productType = data.getString(JsonKey.productType.toString());
        contentsList.seasonEpisodeNo = data.getInt(JsonKey.seasonEpisodeNo.toString());
        contentsList.lastEpisodeYn = data.getString(JsonKey.lastEpisodeYn.toString());
        contentsList.leafProductFg = data.getString(JsonKey.leafProductFg.toString());
        contentsList.availability = data.getString(JsonKey.availability.toString());
        try { contentsList.newAvailability = data.getString(JsonKey.newAvailability.toString()); } catch(Exception e) { contentsList.newAvailability = data.getString(JsonKey.availability.toString()); }
        contentsList.hdmiYn = data.getString(JsonKey.hdmiYn.toString());
        contentsList.audioLanguage = data.getString(JsonKey.audioLanguage.toString());
        contentsList.focusedYn = data.getString(JsonKey.focusedYn.toString());
        contentsList.wfdYn = data.getString(JsonKey.wfdYn.toString());

        // Pricing types are required even in this lenient variant. An entry without a
        // pricingTypeList array fails the page.
        JSONArray pricingTypeArray = data.getJSONArray(JsonKey.pricingTypeList.toString());

        for(int i = 0; i < pricingTypeArray.length(); i++) {
            JSONObject pricingTypeData = pricingTypeArray.getJSONObject(i);
            contentsList.pricingTypeList.add(parsePricingType(pricingTypeData));
        }

        contentsList.captionLanguageNames = "";
        
        try {
            JSONArray captionLangArray = data.getJSONArray(JsonKey.captionLanguageList.toString());

            for(int i = 0; i < captionLangArray.length(); i++) {
                JSONObject captionLangData = captionLangArray.getJSONObject(i);
                contentsList.captionLanguageList.add(parseCaptionLanguage(captionLangData, false));
                
                String langName = contentsList.captionLanguageList.get(i).captionLanguage;
                
                if(langName != null && !langName.equals("")) {
                    if(contentsList.captionLanguageNames.equals("")) {
                        contentsList.captionLanguageNames = langName;
                    } else {
                        contentsList.captionLanguageNames += "," + langName;
                    }
                } 
            }
        } catch(Exception e) {
            contentsList.captionLanguageList = null;
        }

        JSONArray formatArray = data.getJSONArray(JsonKey.formatList.toString());

        for(int i = 0; i < formatArray.length(); i++) {
            JSONObject formatData = formatArray.getJSONObject(i);
            if(!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(formatData.getString(JsonKey.typeCode.toString()))) {
                contentsList.formatList.add(parseFormat(formatData));
            }
        }

        return contentsList;
    }

    /**
     * Reads one notice entry, and every field is required. The two parent product ids are ints,
     * while the link type codes and links stay strings.
     */
    private static CommonStructure.NoticeInfo parseNotice(JSONObject data) throws JSONException {
        CommonStructure.NoticeInfo noticeList = new CommonStructure.NoticeInfo();

        noticeList.noticeId = data.getString(JsonKey.noticeId.toString());
        noticeList.noticeTitle = data.getString(JsonKey.noticeTitle.toString());
        noticeList.noticeMessage = data.getString(JsonKey.noticeMessage.toString());
        noticeList.noticeImageUrl = data.getString(JsonKey.noticeImageUrl.toString());
        noticeList.imageLinkTypeCode = data.getString(JsonKey.imageLinkTypeCode.toString());
        noticeList.imageLinkProductType = data.getString(JsonKey.imageLinkProductType.toString());
        noticeList.imageLinkParentProductId = data.getInt(JsonKey.imageLinkParentProductId.toString());
        noticeList.imageLink = data.getString(JsonKey.imageLink.toString());
        noticeList.buttonLinkTypeCode = data.getString(JsonKey.buttonLinkTypeCode.toString());
        noticeList.buttonLinkProductType = data.getString(JsonKey.buttonLinkProductType.toString());
        noticeList.buttonLinkParentProductId = data.getInt(JsonKey.buttonLinkParentProductId.toString());
        noticeList.buttonLink = data.getString(JsonKey.buttonLink.toString());
        // The key constants keep the spelling Repitition, so the JSON must use that exact spelling
        // for both repetition fields.
        noticeList.noticeRepititionOption = data.getString(JsonKey.noticeRepititionOption.toString());
        noticeList.noticeRepititionDays = data.getString(JsonKey.noticeRepititionDays.toString());
        noticeList.noticeButtonOption = data.getString(JsonKey.noticeButtonOption.toString());

        return noticeList;
    }

    /**
     * Reads the paged relevant-product block using its own relevantTotalCount, relevantStartNum
     * and relevantEndNum keys, not the generic paging keys. Each product is parsed with
     * parseContentsWithPurchase, which feeds formatCache.
     */
    private static CommonStructure.RelevantProductList parseRelevantProducts(JSONObject data) throws JSONException {
        CommonStructure.RelevantProductList relevantProductList = new CommonStructure.RelevantProductList();

        relevantProductList.totalCount = data.getInt(JsonKey.relevantTotalCount.toString());
        relevantProductList.startNum = data.getInt(JsonKey.relevantStartNum.toString());
        relevantProductList.endNum = data.getInt(JsonKey.relevantEndNum.toString());

        JSONArray relevantArray = data.getJSONArray(JsonKey.relevantProducts.toString());

        // Products are added in response order. That order also decides which format wins in
        // formatCache when two products share a typeCode.
        for(int i = 0; i < relevantArray.length(); i++) {
            JSONObject relevantData = relevantArray.getJSONObject(i);
            relevantProductList.products.add(parseContentsWithPurchase(relevantData));
        }

        return relevantProductList;
    }

    /**
     * Builds the main Product of a product info response. It mixes required fields with several
     * optional groups and reads userRating as a double. seasonList and captionLanguageList can
     * come back null, while formatList and pricingTypeList come from required arrays.
     */
    private static CommonStructure.Product parseProduct(JSONObject data) throws JSONException {
        CommonStructure.Product product = new CommonStructure.Product();

        product.productId = data.getInt(JsonKey.productId.toString());
        
        // Both ids share one try, and the catch does nothing. Each therefore keeps whatever value
        // Product already had, and if only the second id is missing, the first stays set from the
        // JSON.
        try { 
            product.saffronItemId = data.getInt(JsonKey.saffronItemId.toString());
            product.saffronUserLicenseId = data.getInt(JsonKey.saffronUserLicenseId.toString());
        } catch(Exception e) {
            // optional ids
        }

        product.productTitle = data.getString(JsonKey.productTitle.toString());
        
        // seriesTitle, seasonTitle and seasonNumber are required here, so a product response
        // without season data for a movie still has to carry these keys.
        product.seriesTitle = data.getString(JsonKey.seriesTitle.toString());
        product.seasonTitle = data.getString(JsonKey.seasonTitle.toString());
        
        // displaySubTitleYn defaults to "N" when it is absent or unreadable.
        try { product.displaySubTitleYn = data.getString(JsonKey.displaySubTitleYn.toString()); } catch(Exception e) { product.displaySubTitleYn = "N"; }
        
        product.seasonNumber = data.getInt(JsonKey.seasonNumber.toString());
        
        product.episodeTitle = data.getString(JsonKey.episodeTitle.toString());
        product.parentProductId = data.getInt(JsonKey.parentProductId.toString());
        product.parentProductTitle = data.getString(JsonKey.parentProductTitle.toString());
        product.productType = data.getString(JsonKey.productType.toString());
        product.seasonEpisodeNo = data.getInt(JsonKey.seasonEpisodeNo.toString());
        product.availability = data.getString(JsonKey.availability.toString());
        // newAvailability falls back to availability, which was read just above, so the fallback
        // does not throw.
        try { product.newAvailability = data.getString(JsonKey.newAvailability.toString()); } catch(Exception e) { product.newAvailability = data.getString(JsonKey.availability.toString()); }
        product.hdmiYn = data.getString(JsonKey.hdmiYn.toString());
        product.wfdYn = data.getString(JsonKey.wfdYn.toString());
        product.lastEpisodeYn = data.getString(JsonKey.lastEpisodeYn.toString());
        product.releaseDate = data.getString(JsonKey.releaseDate.toString());
        product.thumbnailUrl = data.getString(JsonKey.thumbnailUrl.toString());
        product.promoUrl = data.getString(JsonKey.promoUrl.toString());
        product.largePosterUrl = data.getString(JsonKey.largePosterUrl.toString());
        product.trailerUrl = data.getString(JsonKey.trailerUrl.toString());
        // userRating is read with getDouble here and keeps fractional values. The getInt reads in
        // the contents parsers truncate them, so the same score can differ between this product
        // and list entries.
        product.userRating = data.getDouble(JsonKey.userRating.toString());
        // The review count and the auth flag form one group. Either both come from the JSON, or
        // they become 0 and "N" together.
        try {
            product.userReviewCount = data.getInt(JsonKey.userReviewCount.toString());
            product.userReviewAuthYn = data.getString(JsonKey.userReviewAuthYn.toString());
        } catch(Exception e) {
            product.userReviewCount = 0;
            product.userReviewAuthYn = "N";
        }
        // The critic score stays a string. A missing score or count resets both, to null and 0.
        try {
            product.criticsReviewScore = data.getString(JsonKey.criticsReviewScore.toString());
            product.criticsReviewCount = data.getInt(JsonKey.criticsReviewCount.toString());
        } catch(Exception e) {
            product.criticsReviewScore = null;
            product.criticsReviewCount = 0;
        }
        
        // seasonList is optional. A missing array or a bad season entry sets it to null, so
        // callers must check for null rather than only for an empty list.
        try {
            JSONArray seasonArray = data.getJSONArray(JsonKey.seasonList.toString());
            
            for(int i = 0; i < seasonArray.length(); i++) {
                JSONObject seasonData = seasonArray.getJSONObject(i);
                product.seasonList.add(parseSeason(seasonData));
            }
        } catch(Exception e) {
            product.seasonList = null;
        }
       
        product.mpaaRating = data.getString(JsonKey.mpaaRating.toString());
        product.ratingAge = data.getInt(JsonKey.ratingAge.toString());
        product.ratingImageUrl = data.getString(JsonKey.ratingImageUrl.toString());
        product.ratingDesc = data.getString(JsonKey.ratingDesc.toString());
        product.runningTime = data.getString(JsonKey.runningTime.toString());
        product.genre = data.getString(JsonKey.genre.toString());
        product.synopsis = data.getString(JsonKey.synopsis.toString());
        product.actor = data.getString(JsonKey.actor.toString());
        product.director = data.getString(JsonKey.director.toString());
        product.archiveYn = data.getString(JsonKey.archiveYn.toString());
        product.audioLanguage = data.getString(JsonKey.audioLanguage.toString());
        product.categoryId = data.getInt(JsonKey.categoryId.toString());
        product.studio = data.getString(JsonKey.studio.toString());
        product.disclaimerConfirmYn = data.getString(JsonKey.disclaimerConfirmYn.toString());
        product.disclaimerConfirmMessage = data.getString(JsonKey.disclaimerConfirmMessage.toString());
        product.favoriteYn = data.getString(JsonKey.favoriteYn.toString());
        // wishListYn becomes null when missing, but episodePurchasedYn below becomes "N". The two
        // optional flags use different defaults.
        try { product.wishListYn = data.getString(JsonKey.wishListYn.toString()); } catch(Exception e) { product.wishListYn = null; }
        product.expectedDate = data.getString(JsonKey.expectedDate.toString());
        product.isShowYn = data.getString(JsonKey.isShowYn.toString());
        try { product.episodePurchasedYn = data.getString(JsonKey.episodePurchasedYn.toString()); } catch(Exception e) { product.episodePurchasedYn = "N"; }

        // Unlike the ContentsList parsers, this one parses formats before pricing types. Both
        // arrays are required, and both use the same filter rule.
        JSONArray formatArray = data.getJSONArray(JsonKey.formatList.toString());

        for(int i = 0; i < formatArray.length(); i++) {
            JSONObject formatData = formatArray.getJSONObject(i);
            if(!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(formatData.getString(JsonKey.typeCode.toString()))) {
                product.formatList.add(parseFormat(formatData));
            }
        }

        // For products of type "04", parseProductInfo may later replace this formatList. The
        // pricing list parsed here is never replaced.
        JSONArray pricingTypeArray = data.getJSONArray(JsonKey.pricingTypeList.toString());

        for(int i = 0; i < pricingTypeArray.length(); i++) {
            JSONObject pricingTypeData = pricingTypeArray.getJSONObject(i);
            product.pricingTypeList.add(parsePricingType(pricingTypeData));
        }
        
        // The caption block follows the shared pattern: an empty start, comma joining, and a null
        // list on failure.
        product.captionLanguageNames = "";
        
        try {
            JSONArray captionLangArray = data.getJSONArray(JsonKey.captionLanguageList.toString());
            
            for(int i = 0; i < captionLangArray.length(); i++) {
                JSONObject captionLangData = captionLangArray.getJSONObject(i);
                product.captionLanguageList.add(parseCaptionLanguage(captionLangData, false));
                
                String langName = product.captionLanguageList.get(i).captionLanguage;
                
                if(langName != null && !langName.equals("")) {
                    if(product.captionLanguageNames.equals("")) {
                        product.captionLanguageNames = langName;
                    } else {
                        product.captionLanguageNames += "," + langName;
                    }
                } 
            }
        } catch(Exception e) {
            product.captionLanguageList = null;
        }
        
        return product;
    }

    /**
     * Parses the account and store settings response into StatusInfo. It covers country, currency,
     * time zone, device status, locale and the three rating-control ages. These fields are read
     * only on resultCode 0, and a fresh load saves the raw body as media_store_data.
     */
    public static CommonStructure.StatusInfo parseMediaHubDataInfo(Context context, String body, boolean reload) throws JSONException {
        CommonStructure.StatusInfo media = new CommonStructure.StatusInfo();
        JSONObject root = new JSONObject(body);

        media.resultCode = root.getInt(JsonKey.resultCode.toString());
        media.clientMessage = root.getString(JsonKey.clientMessage.toString());
        media.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(media.resultCode == 0) {
            // With reload true, logging and the cache write are skipped. Otherwise the body is
            // saved before the settings are parsed, so even a body that later throws is cached.
            if(!reload) {
                logLargeString(body, "parserMediaHubDataInfo");
                CommonUtil.saveCacheValue(context, "media_store_data", body);
            }

            media.countryCode = root.getString(JsonKey.countryCode.toString());
            media.currencyUnit = root.getString(JsonKey.currencyUnit.toString());
            media.currencySymbol = root.getString(JsonKey.currencySymbol.toString());
            // currencyPosition is an int, unlike the other currency fields, which are strings.
            media.currencyPosition = root.getInt(JsonKey.currencyPosition.toString());
            media.shopTimeZone = root.getString(JsonKey.shopTimeZone.toString());
            media.deviceStatus = root.getString(JsonKey.deviceStatus.toString());
            media.deviceOldUserId = root.getString(JsonKey.deviceOldUserId.toString());
            media.locale = root.getString(JsonKey.locale.toString());
            media.ratingControlAge = root.getInt(JsonKey.ratingControlAge.toString());
            media.ratingControlAgeMovie = root.getInt(JsonKey.ratingControlAgeMovie.toString());
            // The key constant ratingControlAgeTVShow uses uppercase TV, while the field is named
            // ratingControlAgeTvShow. The JSON must match the constant.
            media.ratingControlAgeTvShow = root.getInt(JsonKey.ratingControlAgeTVShow.toString());
            
            // richMetadataYn is optional and defaults to "N".
            try { media.richMetadataYn = root.getString(JsonKey.richMetadataYn.toString()); } catch(Exception e) { media.richMetadataYn = "N"; }
        } else {
            logErrorLargeString(body, "parserMediaHubDataInfo");
        }

        return media;
    }

    /**
     * Keeps only languageCode from each language entry, and that key is required.
     */
    private static CommonStructure.LanguageInfo parseLanguage(JSONObject data) throws JSONException {
        CommonStructure.LanguageInfo language = new CommonStructure.LanguageInfo();

        language.languageCode = data.getString(JsonKey.languageCode.toString());
        return language;
    }

    /**
     * Parses one page of the main store list. type selects the cache slot: "02" uses
     * main_movie_data, "03" uses main_tvshow_data, and any other type is never cached. page only
     * becomes part of the log title.
     */
    public static CommonStructure.ScheduleInfo parseMainStoreList(Context context, String body, boolean reload, String type, String page) throws JSONException {
        CommonStructure.ScheduleInfo scheduleList = new CommonStructure.ScheduleInfo();

        JSONObject root = new JSONObject(body);

        scheduleList.resultCode = root.getInt(JsonKey.resultCode.toString());
        scheduleList.clientMessage = root.getString(JsonKey.clientMessage.toString());
        scheduleList.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(scheduleList.resultCode == 0) {
            // Caching happens only on a fresh load, and the raw body is saved before listTitle and
            // the lists are parsed. Example: type "02" with reload false stores the body under
            // main_movie_data.
            if(!reload) {
                logLargeString(body, "parserMainStoreList_" + page);
                if(type.equals("02")) {
                    CommonUtil.saveCacheValue(context, "main_movie_data", body);
                } else if(type.equals("03")) {
                    CommonUtil.saveCacheValue(context, "main_tvshow_data", body);
                }
            }
            
            scheduleList.listTitle = root.getString(JsonKey.listTitle.toString());
            scheduleList.totalCount = root.getInt(JsonKey.totalCount.toString());
            scheduleList.startNum = root.getInt(JsonKey.startNum.toString());
            scheduleList.endNum = root.getInt(JsonKey.endNum.toString());

            // Each list item goes through parseContentsOptional, so entries without price groups
            // get nulls instead of failing the page.
            JSONArray resultArray = root.getJSONArray(JsonKey.list.toString());

            for(int i = 0; i < resultArray.length(); i++) {
                JSONObject contentsData = resultArray.getJSONObject(i);
                scheduleList.contentsList.add(parseContentsOptional(contentsData));
            }

            // noticeList is required on success. A body without it throws even after the contents
            // list has been fully parsed, and the caller gets no result.
            JSONArray noticeArray = root.getJSONArray(JsonKey.noticeList.toString());

            for(int i = 0; i < noticeArray.length(); i++) {
                JSONObject noticeData = noticeArray.getJSONObject(i);
                scheduleList.noticeList.add(parseNotice(noticeData));
            }
        } else if(scheduleList.resultCode == 9001) {
            logErrorLargeString(body, "parserMainStoreList_" + page);
            if(!reload) {
                if(type.equals("02")) {
                    CommonUtil.saveCacheValue(context, "main_movie_data", null);
                } else if(type.equals("03")) {
                    CommonUtil.saveCacheValue(context, "main_tvshow_data", null);
                }
            }
        } else {
            // Other failure codes only log, and leave both cache slots as they were.
            logErrorLargeString(body, "parserMainStoreList_" + page);
        }

        return scheduleList;
    }

    /**
     * Parses the promotion banner response into CollectionInfo. Each list entry becomes a
     * ReviewInfo through parseBanner, and nothing is cached.
     */
    public static CommonStructure.CollectionInfo parsePromotionBanner(Context context, String body) throws JSONException {
        CommonStructure.CollectionInfo collectionList = new CommonStructure.CollectionInfo();

        JSONObject root = new JSONObject(body);

        collectionList.resultCode = root.getInt(JsonKey.resultCode.toString());
        collectionList.clientMessage = root.getString(JsonKey.clientMessage.toString());
        collectionList.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(collectionList.resultCode == 0) {
            logLargeString(body, "parserPromotionBanner");
            collectionList.totalCount = root.getInt(JsonKey.totalCount.toString());
            collectionList.startNum = root.getInt(JsonKey.startNum.toString());
            collectionList.endNum = root.getInt(JsonKey.endNum.toString());

            JSONArray collectionArray = root.getJSONArray(JsonKey.list.toString());

            for(int i = 0; i < collectionArray.length(); i++) {
                JSONObject collectionData = collectionArray.getJSONObject(i);
                collectionList.banners.add(parseBanner(collectionData));
            }
        } else {
            logErrorLargeString(body, "parserPromotionBanner");
        }

        return collectionList;
    }

    /**
     * Reads one banner. linkedUrl and portraitImgUrl are optional, while landscapeImgUrl and the
     * product array are required.
     */
    private static CommonStructure.ReviewInfo parseBanner(JSONObject result) throws JSONException {
        CommonStructure.ReviewInfo review = new CommonStructure.ReviewInfo();

        review.bannerName = result.getString(JsonKey.bannerName.toString());
        review.bannerId = result.getString(JsonKey.bannerId.toString());
        review.bannerType = result.getString(JsonKey.bannerType.toString());
        
        try { review.linkedUrl = result.getString(JsonKey.linkedUrl.toString()); } catch(Exception e) { review.linkedUrl = null; }
        
        review.landscapeImgUrl = result.getString(JsonKey.landscapeImgUrl.toString());
        try { review.portraitImgUrl = result.getString(JsonKey.portraitImgUrl.toString()); } catch(Exception e) { review.portraitImgUrl = null;  }

        // The banner's products are parsed with parseBannerProduct. Any failure there propagates
        // and fails the whole banner response.
        JSONArray productArray = result.getJSONArray(JsonKey.product.toString());

        for(int i = 0; i < productArray.length(); i++) {
            JSONObject productData = productArray.getJSONObject(i);
            review.products.add(parseBannerProduct(productData));
        }

        return review;
    }

    /**
     * Parses a banner product. productId is read as a string here, not as an int as in the
     * contents parsers.
     */
    private static CommonStructure.DirectorInfo parseBannerProduct(JSONObject data) throws JSONException {
        CommonStructure.DirectorInfo productBanner = new CommonStructure.DirectorInfo();

        productBanner.productId = data.getString(JsonKey.productId.toString());
        productBanner.productTypeCode = data.getString(JsonKey.productTypeCode.toString());
        productBanner.productType = data.getString(JsonKey.productType.toString());
        productBanner.productTitle = data.getString(JsonKey.productTitle.toString());
        productBanner.imgUrl = data.getString(JsonKey.imgUrl.toString());
        productBanner.largePosterUrl = data.getString(JsonKey.largePosterUrl.toString());
        productBanner.landscapeImageUrl = data.getString(JsonKey.landscapeImageUrl.toString());
        productBanner.landscapeImageUrl2 = data.getString(JsonKey.landscapeImageUrl2.toString());
        productBanner.genre = data.getString(JsonKey.genre.toString());
        productBanner.mpaaRating = data.getString(JsonKey.mpaaRating.toString());
        productBanner.ratingImageUrl = data.getString(JsonKey.ratingImageUrl.toString());
        productBanner.releaseDate = data.getString(JsonKey.releaseDate.toString());
        productBanner.audioLanguage = data.getString(JsonKey.audioLanguage.toString());

        // The caption list is required here and not wrapped in try. A missing array or a bad
        // caption entry throws out of the whole banner response, unlike the contents parsers,
        // which null the list.
        JSONArray captionLangArray = data.getJSONArray(JsonKey.captionLanguageList.toString());

        for(int i = 0; i < captionLangArray.length(); i++) {
            JSONObject captionLangData = captionLangArray.getJSONObject(i);
            productBanner.captionLanguageList.add(parseCaptionLanguage(captionLangData, false));
        }

        return productBanner;
    }

    /**
     * Parses one category's product page into ScheduleInfo, with entries parsed by
     * parseContentsBasic. Nothing is cached and there is no reload handling.
     */
    public static CommonStructure.ScheduleInfo parseCategoryProducts(Context context, String body) throws JSONException {
        CommonStructure.ScheduleInfo scheduleList = new CommonStructure.ScheduleInfo();

        JSONObject root = new JSONObject(body);

        scheduleList.resultCode = root.getInt(JsonKey.resultCode.toString());
        scheduleList.clientMessage = root.getString(JsonKey.clientMessage.toString());
        scheduleList.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(scheduleList.resultCode == 0) {
            logLargeString(body, "parserCategoryProducts");
            scheduleList.listTitle = root.getString(JsonKey.listTitle.toString());
            scheduleList.totalCount = root.getInt(JsonKey.totalCount.toString());
            scheduleList.startNum = root.getInt(JsonKey.startNum.toString());
            scheduleList.endNum = root.getInt(JsonKey.endNum.toString());

            JSONArray resultArray = root.getJSONArray(JsonKey.list.toString());

            // Entries keep response order, and a single bad entry fails the page because there is
            // no per-entry catch.
            for(int i = 0; i < resultArray.length(); i++) {
                JSONObject contentsData = resultArray.getJSONObject(i);
                scheduleList.contentsList.add(parseContentsBasic(contentsData));
            }
        } else {
            logErrorLargeString(body, "parserCategoryProducts");
        }

        return scheduleList;
    }

    /**
     * Parses the favorites page into CountryList. Its items are parsed by parseContentsFull, and
     * this method is the only caller of that variant.
     */
    public static CommonStructure.CountryList parseFavoritesList(String body) throws JSONException {
        CommonStructure.CountryList favoriteList = new CommonStructure.CountryList();

        JSONObject root = new JSONObject(body);

        favoriteList.resultCode = root.getInt(JsonKey.resultCode.toString());
        favoriteList.clientMessage = root.getString(JsonKey.clientMessage.toString());
        favoriteList.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(favoriteList.resultCode == 0) {
            logLargeString(body, "parserFavoritesList");
            favoriteList.totalCount = root.getInt(JsonKey.totalCount.toString());
            favoriteList.startNum = root.getInt(JsonKey.startNum.toString());
            favoriteList.endNum = root.getInt(JsonKey.endNum.toString());

            JSONArray favoriteArray = root.getJSONArray(JsonKey.list.toString());

            // The favorites array sits under the generic list key. Paging counts are read first
            // and are required on success.
            for(int i = 0; i < favoriteArray.length(); i++) {
                JSONObject favoriteData = favoriteArray.getJSONObject(i);
                favoriteList.favorites.add(parseContentsFull(favoriteData));
            }
        } else {
            logErrorLargeString(body, "parserFavoritesList");
        }

        return favoriteList;
    }

    /**
     * Parses one related product into VideoInfo. The identity, image and episode fields are
     * required. Prices, ratings, formats and pricing types sit in one try block below.
     */
    public static CommonStructure.VideoInfo parseProductDetail(JSONObject data) throws JSONException {
        CommonStructure.VideoInfo onAirProductList = new CommonStructure.VideoInfo();

        onAirProductList.productId = data.getInt(JsonKey.productId.toString());
        onAirProductList.productTitle = data.getString(JsonKey.productTitle.toString());
        onAirProductList.episodeTitle = data.getString(JsonKey.episodeTitle.toString());
        onAirProductList.titleDuplicateYn = data.getString(JsonKey.titleDuplicateYn.toString());
        onAirProductList.parentProductId = data.getInt(JsonKey.parentProductId.toString());
        onAirProductList.parentProductTitle = data.getString(JsonKey.parentProductTitle.toString());
        onAirProductList.thumbnailUrl = data.getString(JsonKey.thumbnailUrl.toString());
        onAirProductList.promoUrl = data.getString(JsonKey.promoUrl.toString());
        onAirProductList.largePosterUrl = data.getString(JsonKey.largePosterUrl.toString());
        onAirProductList.largePosterUrl2 = data.getString(JsonKey.largePosterUrl2.toString());
        onAirProductList.landscapeImageUrl = data.getString(JsonKey.landscapeImageUrl.toString());
        onAirProductList.landscapeImageUrl2 = data.getString(JsonKey.landscapeImageUrl2.toString());
        onAirProductList.synopsis = data.getString(JsonKey.synopsis.toString());
        onAirProductList.productType = data.getString(JsonKey.productType.toString());
        onAirProductList.seasonEpisodeNo = data.getInt(JsonKey.seasonEpisodeNo.toString());
        onAirProductList.lastEpisodeYn = data.getString(JsonKey.lastEpisodeYn.toString());

        // Everything in this try is all-or-nothing. One missing key, or one failing format or
        // pricing entry, sets all twelve strings to null and sets formatList and pricingTypeList
        // to null. Callers must therefore handle null lists for related products.
        try {
            onAirProductList.releaseDate = data.getString(JsonKey.releaseDate.toString());
            onAirProductList.mpaaRating = data.getString(JsonKey.mpaaRating.toString());
            onAirProductList.episodeDisplayPriceBuy = data.getString(JsonKey.episodeDisplayPriceBuy.toString());
            onAirProductList.episodeDisplayPriceRent = data.getString(JsonKey.episodeDisplayPriceRent.toString());
            onAirProductList.episodePriceBuy = data.getString(JsonKey.episodePriceBuy.toString());
            onAirProductList.episodePriceRent = data.getString(JsonKey.episodePriceRent.toString());
            onAirProductList.episodeDiscountedPriceBuy = data.getString(JsonKey.episodeDiscountedPriceBuy.toString());
            onAirProductList.episodeDiscountedPriceRent = data.getString(JsonKey.episodeDiscountedPriceRent.toString());
            onAirProductList.episodeOriginDisplayPriceBuy = data.getString(JsonKey.episodeOriginDisplayPriceBuy.toString());
            onAirProductList.episodeOriginDisplayPriceRent = data.getString(JsonKey.episodeOriginDisplayPriceRent.toString());
            onAirProductList.expectedDate = data.getString(JsonKey.expectedDate.toString());
            onAirProductList.ratingImageUrl = data.getString(JsonKey.ratingImageUrl.toString());

            JSONArray formatArray = data.getJSONArray(JsonKey.formatList.toString());

            for(int i = 0; i < formatArray.length(); i++) {
                JSONObject formatData = formatArray.getJSONObject(i);
                // The filter rule is the same as elsewhere. Here, though, an entry without
                // typeCode lands in the catch below instead of failing the response.
                if(!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(formatData.getString(JsonKey.typeCode.toString()))) {
                    onAirProductList.formatList.add(parseFormat(formatData));
                }               
            }

            JSONArray pricingTypeArray = data.getJSONArray(JsonKey.pricingTypeList.toString());

            for(int i = 0; i < pricingTypeArray.length(); i++) {
                JSONObject pricingTypeData = pricingTypeArray.getJSONObject(i);
                onAirProductList.pricingTypeList.add(parsePricingType(pricingTypeData));
            }
            
        } catch(Exception e) {
            onAirProductList.releaseDate = null;
            onAirProductList.mpaaRating = null;
            onAirProductList.episodeDisplayPriceBuy = null;
            onAirProductList.episodeDisplayPriceRent = null;
            onAirProductList.episodePriceBuy = null;
            onAirProductList.episodePriceRent = null;
            onAirProductList.episodeDiscountedPriceBuy = null;
            onAirProductList.episodeDiscountedPriceRent = null;
            onAirProductList.episodeOriginDisplayPriceBuy = null;
            onAirProductList.episodeOriginDisplayPriceRent = null;
            onAirProductList.expectedDate = null;
            onAirProductList.ratingImageUrl = null;
            onAirProductList.formatList = null;
            onAirProductList.pricingTypeList = null;
        }

        return onAirProductList;
    }

    /**
     * Parses related contents, and productId only becomes part of the log title. On success each
     * relatedList entry becomes a VideoInfo through parseProductDetail. On failure the three
     * paging counts are set to 0 explicitly before the body is logged.
     */
    public static CommonStructure.SortOption parseRelatedContents(String body, String productId) throws JSONException {
        CommonStructure.SortOption recommendationList = new CommonStructure.SortOption();

        JSONObject root = new JSONObject(body);

        recommendationList.resultCode = root.getInt(JsonKey.resultCode.toString());
        recommendationList.clientMessage = root.getString(JsonKey.clientMessage.toString());
        recommendationList.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(recommendationList.resultCode == 0) {
            logLargeString(body, "parserRelatedContents_" + productId);
            recommendationList.totalCount = root.getInt(JsonKey.totalCount.toString());
            recommendationList.startNum = root.getInt(JsonKey.startNum.toString());
            recommendationList.endNum = root.getInt(JsonKey.endNum.toString());

            JSONArray relatedArray = root.getJSONArray(JsonKey.relatedList.toString());

            for(int i = 0; i < relatedArray.length(); i++) {
                JSONObject relatedData = relatedArray.getJSONObject(i);
                recommendationList.relatedList.add(parseProductDetail(relatedData));
            }
        } else {
            recommendationList.totalCount = 0;
            recommendationList.startNum = 0;
            recommendationList.endNum = 0;
            logErrorLargeString(body, "parserRelatedContents_" + productId);
        }

        return recommendationList;
    }

    /**
     * Wraps the single required productImageUrl of one still shot.
     */
    private static CommonStructure.LabelInfo parseProductImage(JSONObject result) throws JSONException {
        CommonStructure.LabelInfo photoInfo = new CommonStructure.LabelInfo();

        photoInfo.productImageUrl = result.getString(JsonKey.productImageUrl.toString());
        return photoInfo;
    }

    /**
     * Reads one cast member, and all seven fields are required strings.
     */
    private static CommonStructure.ActorInfo parseCastMember(JSONObject result) throws JSONException {
        CommonStructure.ActorInfo castInfo = new CommonStructure.ActorInfo();

        castInfo.castId = result.getString(JsonKey.castId.toString());
        castInfo.castName = result.getString(JsonKey.castName.toString());
        castInfo.castRoleName = result.getString(JsonKey.castRoleName.toString());
        castInfo.castRoleType = result.getString(JsonKey.castRoleType.toString());
        castInfo.castImageUrl = result.getString(JsonKey.castImageUrl.toString());
        castInfo.castBirthDate = result.getString(JsonKey.castBirthDate.toString());
        castInfo.castBirthPlace = result.getString(JsonKey.castBirthPlace.toString());

        return castInfo;
    }

    /**
     * Parses the still-shot and cast response. On success both arrays are required. On failure
     * both lists are set to null rather than left empty, so callers check for null.
     */
    public static CommonStructure.RecommendationList parseProductPhotoCast(String body) throws JSONException {
        CommonStructure.RecommendationList recommendationList = new CommonStructure.RecommendationList();

        JSONObject root = new JSONObject(body);

        recommendationList.resultCode = root.getInt(JsonKey.resultCode.toString());
        recommendationList.clientMessage = root.getString(JsonKey.clientMessage.toString());
        recommendationList.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(recommendationList.resultCode == 0) {
            logLargeString(body, "parserProductPhotoCast");
            JSONArray photoArray = root.getJSONArray(JsonKey.stillShotList.toString());

            for(int i = 0; i < photoArray.length(); i++) {
                JSONObject photoData = photoArray.getJSONObject(i);
                recommendationList.stillShotList.add(parseProductImage(photoData));
            }

            JSONArray castArray = root.getJSONArray(JsonKey.castList.toString());

            for(int i = 0; i < castArray.length(); i++) {
                JSONObject castData = castArray.getJSONObject(i);
                recommendationList.castList.add(parseCastMember(castData));
            }
        } else {
            recommendationList.stillShotList = null;
            recommendationList.castList = null;
            logErrorLargeString(body, "parserProductPhotoCast");
        }

        return recommendationList;
    }


    /**
     * One filmography entry of a cast member, with productId as an int and the other three fields
     * as strings.
     */
    private static CommonStructure.SeasonEntry parseFilmographyItem(JSONObject data) throws JSONException {
        CommonStructure.SeasonEntry filmographyInfo = new CommonStructure.SeasonEntry();

        filmographyInfo.productId = data.getInt(JsonKey.productId.toString());
        filmographyInfo.productType = data.getString(JsonKey.productType.toString());
        filmographyInfo.productTitle = data.getString(JsonKey.productTitle.toString());
        filmographyInfo.productImageUrl = data.getString(JsonKey.productImageUrl.toString());

        return filmographyInfo;
    }

    /**
     * A cast detail carries its own paging counts and a required filmography array. All of its
     * fields must be present.
     */
    private static CommonStructure.SubtitleInfo parseCastDetail(JSONObject result) throws JSONException {
        CommonStructure.SubtitleInfo castDetail = new CommonStructure.SubtitleInfo();

        castDetail.castName = result.getString(JsonKey.castName.toString());
        castDetail.castBirthDate = result.getString(JsonKey.castBirthDate.toString());
        castDetail.castBirthPlace = result.getString(JsonKey.castBirthPlace.toString());
        castDetail.castBirthDescription = result.getString(JsonKey.castBirthDescription.toString());
        castDetail.castImageUrl = result.getString(JsonKey.castImageUrl.toString());
        castDetail.totalCount = result.getInt(JsonKey.totalCount.toString());
        castDetail.startNum = result.getInt(JsonKey.startNum.toString());
        castDetail.endNum = result.getInt(JsonKey.endNum.toString());

        JSONArray filmographyArray = result.getJSONArray(JsonKey.filmography.toString());

        for(int i = 0; i < filmographyArray.length(); i++) {
            JSONObject filmographyData = filmographyArray.getJSONObject(i);
            castDetail.filmography.add(parseFilmographyItem(filmographyData));
        }

        return castDetail;
    }

    /**
     * The castDetail key holds an array, and each element becomes a SubtitleInfo through
     * parseCastDetail.
     */
    public static CommonStructure.FeatureList parseCastInfo(String body) throws JSONException {
        CommonStructure.FeatureList featureList = new CommonStructure.FeatureList();

        JSONObject root = new JSONObject(body);

        featureList.resultCode = root.getInt(JsonKey.resultCode.toString());
        featureList.clientMessage = root.getString(JsonKey.clientMessage.toString());
        featureList.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(featureList.resultCode == 0) {
            logLargeString(body, "parserCast");
            JSONArray castArray = root.getJSONArray(JsonKey.castDetail.toString());

            for(int i = 0; i < castArray.length(); i++) {
                JSONObject castData = castArray.getJSONObject(i);
                featureList.castDetails.add(parseCastDetail(castData));
            }
        } else {
            logErrorLargeString(body, "parserCast");
        }

        return featureList;
    }

    /**
     * Reads one critic review. Every field, including the score, the score code and the like
     * count, is kept as a string.
     */
    private static CommonStructure.ChannelInfo parseReview(JSONObject result) throws JSONException {
        CommonStructure.ChannelInfo review = new CommonStructure.ChannelInfo();

        review.reviewerName = result.getString(JsonKey.reviewerName.toString());
        review.reviewDescription = result.getString(JsonKey.reviewDescription.toString());
        review.reviewPostedTime = result.getString(JsonKey.reviewPostedTime.toString());
        review.reviewPublicationName = result.getString(JsonKey.reviewPublicationName.toString());
        review.reviewOriginScore = result.getString(JsonKey.reviewOriginScore.toString());
        review.reviewOriginScoreCode = result.getString(JsonKey.reviewOriginScoreCode.toString());
        review.reviewLikeCount = result.getString(JsonKey.reviewLikeCount.toString());

        return review;
    }

    /**
     * On success it reads productTitle, releasedDate and the rating string, then the paging counts
     * and the criticList entries. releasedDate is a different key from releaseDate.
     */
    public static CommonStructure.ProductReview parseProductReview(String body) throws JSONException {
        JSONObject root = new JSONObject(body);
        CommonStructure.ProductReview review = new CommonStructure.ProductReview();

        review.resultCode = root.getInt(JsonKey.resultCode.toString());
        review.clientMessage = root.getString(JsonKey.clientMessage.toString());
        review.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(review.resultCode == 0) {
            logLargeString(body, "parserProductReview");
            review.productTitle = root.getString(JsonKey.productTitle.toString());
            review.releasedDate = root.getString(JsonKey.releasedDate.toString());
            review.rottenTomatoesRating = root.getString(JsonKey.rottenTomatoesRating.toString());
            review.totalCount = root.getInt(JsonKey.totalCount.toString());
            review.startNum = root.getInt(JsonKey.startNum.toString());
            review.endNum = root.getInt(JsonKey.endNum.toString());

            JSONArray siteArray = root.getJSONArray(JsonKey.criticList.toString());

            for(int i = 0; i < siteArray.length(); i++) {
                JSONObject siteData = siteArray.getJSONObject(i);
                review.criticList.add(parseReview(siteData));
            }
        } else {
            logErrorLargeString(body, "parserProductReview");
        }

        return review;
    }

    /**
     * Reads one user review. regDate is kept raw, while regDateTime is converted with
     * CommonUtil.formatDateString and becomes null if the key is missing or the conversion throws.
     */
    private static CommonStructure.BannerInfo parseUserReview(JSONObject result) throws JSONException {
        CommonStructure.BannerInfo review = new CommonStructure.BannerInfo();

        review.reviewId = result.getInt(JsonKey.reviewId.toString());
        review.reviewScore = result.getInt(JsonKey.reviewScore.toString());
        review.reviewText = result.getString(JsonKey.reviewText.toString());
        review.userEmail = result.getString(JsonKey.userEmail.toString());
        review.regDate = result.getString(JsonKey.regDate.toString());
        
        try { review.regDateTime = CommonUtil.formatDateString(result.getString(JsonKey.regDateTime.toString())); } catch(Exception e) { review.regDateTime = null; }
        
        review.myReviewYn = result.getString(JsonKey.myReviewYn.toString());

        return review;
    }

    /**
     * Parses the user review page into ContentPage. Its entries are under the reviews key, and
     * each is parsed by parseUserReview.
     */
    public static CommonStructure.ContentPage parseUserReviews(String body) throws JSONException {
        JSONObject root = new JSONObject(body);
        CommonStructure.ContentPage reviewList = new CommonStructure.ContentPage();

        reviewList.resultCode = root.getInt(JsonKey.resultCode.toString());
        reviewList.clientMessage = root.getString(JsonKey.clientMessage.toString());
        reviewList.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(reviewList.resultCode == 0) {
            logLargeString(body, "parserUserReviews");
            reviewList.totalCount = root.getInt(JsonKey.totalCount.toString());
            reviewList.startNum = root.getInt(JsonKey.startNum.toString());
            reviewList.endNum = root.getInt(JsonKey.endNum.toString());

            JSONArray productArray = root.getJSONArray(JsonKey.reviews.toString());

            for(int i = 0; i < productArray.length(); i++) {
                JSONObject productData = productArray.getJSONObject(i);
                reviewList.reviews.add(parseUserReview(productData));
            }
        } else {
            logErrorLargeString(body, "parserUserReviews");
        }

        return reviewList;
    }

    /**
     * Each keywordList entry is an object, and only its keyword string is kept, in response order.
     */
    public static CommonStructure.BannerGroup parseAutoComplete(String body) throws JSONException {
        JSONObject root = new JSONObject(body);
        CommonStructure.BannerGroup autoCompleteList = new CommonStructure.BannerGroup();

        autoCompleteList.resultCode = root.getInt(JsonKey.resultCode.toString());
        autoCompleteList.clientMessage = root.getString(JsonKey.clientMessage.toString());
        autoCompleteList.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(autoCompleteList.resultCode == 0) {
            logLargeString(body, "parserAutoComplete");
            JSONArray autoArray = root.getJSONArray(JsonKey.keywordList.toString());

            for(int i = 0; i < autoArray.length(); i++) {
                JSONObject autoData = autoArray.getJSONObject(i);
                autoCompleteList.keywordList.add(autoData.getString(JsonKey.keyword.toString()));
            }
        } else {
            logErrorLargeString(body, "parserAutoComplete");
        }

        return autoCompleteList;
    }

    /**
     * section "01" maps to movie_category_data and "02" to tv_category_data. These codes differ
     * from the "02"/"03" type codes in parseMainStoreList. Any other section is parsed but never
     * cached.
     */
    public static CommonStructure.ProviderList parseStoreCategory(Context context, boolean reload, String section, String body) throws JSONException {
        CommonStructure.ProviderList providerList = new CommonStructure.ProviderList();
        JSONObject root = new JSONObject(body);
        providerList.resultCode = root.getInt(JsonKey.resultCode.toString());
        providerList.clientMessage = root.getString(JsonKey.clientMessage.toString());
        providerList.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(providerList.resultCode == 0) {
            // With reload false, the body is logged and cached before the category list is parsed.
            // With reload true, neither happens.
            if(!reload) {
                logLargeString(body, "parserStoreCategory");
                if("01".equals(section)) {
                    CommonUtil.saveCacheValue(context, "movie_category_data", body);
                } else if("02".equals(section)) {
                    CommonUtil.saveCacheValue(context, "tv_category_data", body);
                }
            }
            
            providerList.totalCount = root.getInt(JsonKey.totalCount.toString());
            providerList.startNum = root.getInt(JsonKey.startNum.toString());
            providerList.endNum = root.getInt(JsonKey.endNum.toString());

            JSONArray categoryArray = root.getJSONArray(JsonKey.list.toString());

            for(int i = 0; i < categoryArray.length(); i++) {
                JSONObject categoryData = categoryArray.getJSONObject(i);
                providerList.categoryList.add(parseCategory(categoryData));
            }
        } else if(providerList.resultCode == 9001) {
            if(!reload) {
                if("01".equals(section)) {
                    CommonUtil.saveCacheValue(context, "movie_category_data", null);
                } else if("02".equals(section)) {
                    CommonUtil.saveCacheValue(context, "tv_category_data", null);
                }
            }
        } else {
            logErrorLargeString(body, "parserStoreCategory");
        }
        

        return providerList;
    }

    /**
     * categoryId is kept as a string while focusedProductId is an int. All six keys are required.
     */
    private static CommonStructure.CategoryList parseCategory(JSONObject data) throws JSONException {
        CommonStructure.CategoryList categoryInfo = new CommonStructure.CategoryList();

        categoryInfo.categoryId = data.getString(JsonKey.categoryId.toString());
        categoryInfo.categoryName = data.getString(JsonKey.categoryName.toString());
        categoryInfo.categoryType = data.getString(JsonKey.categoryType.toString());
        categoryInfo.categoryImageUrl = data.getString(JsonKey.categoryImageUrl.toString());
        categoryInfo.focusedYn = data.getString(JsonKey.focusedYn.toString());
        categoryInfo.focusedProductId = data.getInt(JsonKey.focusedProductId.toString());

        return categoryInfo;
    }

    /**
     * seasonNumber is kept as a string here, while parseProduct and parseMymediaItem read a
     * seasonNumber key as an int.
     */
    private static CommonStructure.SeasonItem parseSeason(JSONObject result) throws JSONException {
        CommonStructure.SeasonItem seasonInfo = new CommonStructure.SeasonItem();

        seasonInfo.seasonId = result.getString(JsonKey.seasonId.toString());
        seasonInfo.seasonNumber = result.getString(JsonKey.seasonNumber.toString());
        seasonInfo.seasonTitle = result.getString(JsonKey.seasonTitle.toString());

        return seasonInfo;
    }
    
    /**
     * Parses a product detail response: purchase data, the main product, the relevant products and
     * the HD device list. It drives formatCache, which is reset first, filled while the relevant
     * products are parsed, copied into the main product's formats for type "04", and cleared at
     * the end.
     */
    public static CommonStructure.ProductInfo parseProductInfo(String body) throws JSONException {
        CommonStructure.ProductInfo productInfo = new CommonStructure.ProductInfo();
        JSONObject root = new JSONObject(body);
        
        // The cache must be reset before parseRelevantProducts runs below, because
        // parseFormatRegistering adds to it. The reset also keeps formats from an earlier response
        // out of this one.
        formatCache = new ArrayList<CommonStructure.FormatList>();
        
        productInfo.resultCode = root.getInt(JsonKey.resultCode.toString());
        productInfo.clientMessage = root.getString(JsonKey.clientMessage.toString());
        productInfo.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(productInfo.resultCode == 0) {
            logLargeString(body, "parserProductInfo");
            // The main product is parsed before the relevant products. Its formatList therefore
            // holds only its own filtered formats until the "04" step below may replace it.
            productInfo.purchaseData = parsePurchaseData(root.getJSONObject(JsonKey.purchaseData.toString()));
            productInfo.product = parseProduct(root.getJSONObject(JsonKey.product.toString()));
            productInfo.relevantProductList = parseRelevantProducts(root.getJSONObject(JsonKey.relevantProductList.toString()));
            
            // hdSupportDevices is required on success, and each entry is parsed by parseHdDevice.
            JSONArray deviceList = root.getJSONArray(JsonKey.hdSupportDevices.toString());

            for(int i = 0; i < deviceList.length(); i++) {
                JSONObject deviceData = deviceList.getJSONObject(i);
                productInfo.hdSupportDevices.add(parseHdDevice(deviceData));
            }
            
            // For product type "04" the formats come from the relevant products
            if("04".equals(productInfo.product.productType)) {
                // The list is replaced only when at least one relevant product added a format.
                // With an empty cache, the product keeps its own list. Example: product formats
                // [A] and relevant formats [B, C] give [B, C].
                if(formatCache != null && formatCache.size() > 0) {
                    productInfo.product.formatList.clear();
                    productInfo.product.formatList.addAll(formatCache); 
                }
            }
        } else {
            logErrorLargeString(body, "parserProductInfo");
        }

        // Reset to null after both success and failure codes, which matches the state the field
        // has outside this method.
        formatCache = null;

        return productInfo;
    }

    /**
     * Parses the full category grid and the optional featured categories, and saves the raw list
     * and featured arrays in the cache. It does not log the body on success.
     */
    public static CommonStructure.GenreGroup parseProductAllInfo(Context context, String body) throws JSONException {
        CommonStructure.GenreGroup responseGrid = new CommonStructure.GenreGroup();
        JSONObject rootmostNode = new JSONObject(body);
        responseGrid.resultCode = rootmostNode.getInt(JsonKey.resultCode.toString());
        responseGrid.clientMessage = rootmostNode.getString(JsonKey.clientMessage.toString());
        responseGrid.clientMessageDetail = rootmostNode.getString(JsonKey.clientMessageDetail.toString());
        
        if(responseGrid.resultCode == 0) {
            responseGrid.categoryCount = rootmostNode.getInt(JsonKey.categoryCount.toString());
            JSONArray resultGrid = rootmostNode.getJSONArray(JsonKey.list.toString());
            // The array text is saved before its entries are parsed, so a malformed entry still
            // leaves the new text cached even though this call throws. parseProductList can later
            // parse the same text.
            CommonUtil.saveCacheValue(context, "product_all_list", resultGrid.toString());
            
            for(int i = 0; i < resultGrid.length(); i++) {
                JSONObject myGridLayout = resultGrid.getJSONObject(i);
                responseGrid.categoryList.add(parseCategoryWithProducts(myGridLayout));
            }

            // The featured array is optional. A missing array or a bad entry sets featuredList to
            // null. If the array exists, its text is cached before its entries are parsed.
            try {
                JSONArray resultFeatured = rootmostNode.getJSONArray(JsonKey.featured.toString());
                CommonUtil.saveCacheValue(context, "featured_all_list", resultFeatured.toString());

                for(int i = 0; i < resultFeatured.length(); i++) {
                    JSONObject featuredLayout = resultFeatured.getJSONObject(i);
                    responseGrid.featuredList.add(parseFeaturedCategory(featuredLayout));
                }
            } catch(Exception e) {
                responseGrid.featuredList = null;
            }
        } else if(responseGrid.resultCode == 9001) {
            logErrorLargeString(body, "parserProductAllInfo");
            CommonUtil.saveCacheValue(context, "product_all_list", null);
            CommonUtil.saveCacheValue(context, "featured_all_list", null);
        } else {
            logErrorLargeString(body, "parserProductAllInfo");
        }

        return responseGrid;
    }

    /**
     * Parses a bare JSON array of categories, the same shape saved under product_all_list, into a
     * GenreGroup. Its result header fields are left unset.
     */
    public static CommonStructure.GenreGroup parseProductList(String body) throws JSONException {
        CommonStructure.GenreGroup responseGrid = new CommonStructure.GenreGroup();

        // new JSONArray throws JSONException when the body is not an array, for example a full
        // response object with a resultCode header.
        JSONArray resultGrid = new JSONArray(body);
        for(int i = 0; i < resultGrid.length(); i++) {
            JSONObject myGridLayout = resultGrid.getJSONObject(i);
            responseGrid.categoryList.add(parseCategoryWithProducts(myGridLayout));
        }

        return responseGrid;
    }

    /**
     * Reads one category and its required productList, with each product parsed by
     * parseContentsWithAudio. categoryId is a string, as in parseCategory.
     */
    private static CommonStructure.ArtworkInfo parseCategoryWithProducts(JSONObject data) throws JSONException {
        CommonStructure.ArtworkInfo categoryList = new CommonStructure.ArtworkInfo();

        categoryList.categoryId = data.getString(JsonKey.categoryId.toString());
        categoryList.categoryName = data.getString(JsonKey.categoryName.toString());
        categoryList.categoryType = data.getString(JsonKey.categoryType.toString());
        categoryList.productTypeCode = data.getString(JsonKey.productTypeCode.toString());
        categoryList.categoryImageUrl = data.getString(JsonKey.categoryImageUrl.toString());
        categoryList.focusedYn = data.getString(JsonKey.focusedYn.toString());
        categoryList.focusedProductId = data.getInt(JsonKey.focusedProductId.toString());

        JSONArray productArray = data.getJSONArray(JsonKey.productList.toString());

        for(int i = 0; i < productArray.length(); i++) {
            JSONObject productData = productArray.getJSONObject(i);
            categoryList.productList.add(parseContentsWithAudio(productData));
        }

        return categoryList;
    }

    /**
     * Parses a search result page. correctWord is optional here and null when absent, and each hit
     * uses parseSearchContent.
     */
    public static CommonStructure.ScheduleInfo parseOspSearch(String body) throws JSONException {
        CommonStructure.ScheduleInfo scheduleList = new CommonStructure.ScheduleInfo();
        JSONObject root = new JSONObject(body);

        scheduleList.resultCode = root.getInt(JsonKey.resultCode.toString());
        scheduleList.clientMessage = root.getString(JsonKey.clientMessage.toString());
        scheduleList.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

       if(scheduleList.resultCode == 0) {
           logLargeString(body, "parserOspSearch");
           try { scheduleList.correctWord = root.getString(JsonKey.correctWord.toString()); } catch(Exception e) { scheduleList.correctWord = null; }

           scheduleList.totalCount = root.getInt(JsonKey.totalCount.toString());
           scheduleList.startNum = root.getInt(JsonKey.startNum.toString());
           scheduleList.endNum = root.getInt(JsonKey.endNum.toString());

           JSONArray resultArray = root.getJSONArray(JsonKey.list.toString());

           for(int i = 0; i < resultArray.length(); i++) {
               JSONObject contentsData = resultArray.getJSONObject(i);
               scheduleList.contentsList.add(parseSearchContent(contentsData));
           }
       } else {
           logErrorLargeString(body, "parserOspSearch");
       }

       return scheduleList;
    }

    /**
     * Search-hit variant of ContentsList. It adds iconUrl, categoryId and clickLogUrl. The origin
     * prices, promotions, lastEpisodeYn and seasonEpisodeNo are optional, with null, "N" or 0
     * fallbacks, and it reads no caption data.
     */
    private static CommonStructure.ContentsList parseSearchContent(JSONObject data) throws JSONException {
        CommonStructure.ContentsList contentsList = new CommonStructure.ContentsList();

        contentsList.productId = data.getInt(JsonKey.productId.toString());
        contentsList.productTitle = data.getString(JsonKey.productTitle.toString());
        contentsList.releaseDate = data.getString(JsonKey.releaseDate.toString());
        contentsList.thumbnailUrl = data.getString(JsonKey.thumbnailUrl.toString());
        contentsList.iconUrl = data.getString(JsonKey.iconUrl.toString());
        contentsList.trailerUrl = data.getString(JsonKey.trailerUrl.toString());
        contentsList.genre = data.getString(JsonKey.genre.toString());
        contentsList.actor = data.getString(JsonKey.actor.toString());
        contentsList.director = data.getString(JsonKey.director.toString());
        contentsList.mpaaRating = data.getString(JsonKey.mpaaRating.toString());
        contentsList.ratingAge = data.getInt(JsonKey.ratingAge.toString());
        contentsList.ratingImageUrl = data.getString(JsonKey.ratingImageUrl.toString());
        contentsList.hdmiYn = data.getString(JsonKey.hdmiYn.toString());
        contentsList.categoryId = data.getString(JsonKey.categoryId.toString());
        contentsList.wfdYn = data.getString(JsonKey.wfdYn.toString());
        contentsList.productType = data.getString(JsonKey.productType.toString());
        
        contentsList.episodeDisplayPriceBuy = data.getString(JsonKey.episodeDisplayPriceBuy.toString());
        try{ contentsList.episodeOriginDisplayPriceBuy = data.getString(JsonKey.episodeOriginDisplayPriceBuy.toString()); } catch (Exception e) { contentsList.episodeOriginDisplayPriceBuy = null; }
        contentsList.episodeDisplayPriceRent = data.getString(JsonKey.episodeDisplayPriceRent.toString());
        try{ contentsList.episodeOriginDisplayPriceRent = data.getString(JsonKey.episodeOriginDisplayPriceRent.toString()); } catch (Exception e) { contentsList.episodeOriginDisplayPriceRent = null; }

        contentsList.episodePriceBuy = data.getString(JsonKey.episodePriceBuy.toString());
        contentsList.episodePriceRent = data.getString(JsonKey.episodePriceRent.toString());
        contentsList.episodeDiscountedPriceBuy = data.getString(JsonKey.episodeDiscountedPriceBuy.toString());
        contentsList.episodeDiscountedPriceRent = data.getString(JsonKey.episodeDiscountedPriceRent.toString());

        try {
            contentsList.episodeDisplayPromotionBuy = data.getString(JsonKey.episodeDisplayPromotionBuy.toString());
            contentsList.episodeDisplayPromotionRent = data.getString(JsonKey.episodeDisplayPromotionRent.toString());
        } catch(Exception e) {
            contentsList.episodeDisplayPromotionBuy = null;
            contentsList.episodeDisplayPromotionRent = null;
        }

        contentsList.episodeCount = data.getInt(JsonKey.episodeCount.toString());
        // lastEpisodeYn and seasonEpisodeNo each have their own try, so one missing key does not
        // reset the other.
        try { contentsList.lastEpisodeYn = data.getString(JsonKey.lastEpisodeYn.toString()); } catch(Exception e) { contentsList.lastEpisodeYn = "N"; }
        
        try { contentsList.seasonEpisodeNo = data.getInt(JsonKey.seasonEpisodeNo.toString()); } catch(Exception e) { contentsList.seasonEpisodeNo = 0; }
        contentsList.expectedDate = data.getString(JsonKey.expectedDate.toString());

        JSONArray formatArray = data.getJSONArray(JsonKey.formatList.toString());

        for(int i = 0; i < formatArray.length(); i++) {
            JSONObject formatData = formatArray.getJSONObject(i);
            if(!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(formatData.getString(JsonKey.typeCode.toString()))) {
                contentsList.formatList.add(parseFormat(formatData));
            }
        }

        JSONArray pricingTypeArray = data.getJSONArray(JsonKey.pricingTypeList.toString());

        for(int i = 0; i < pricingTypeArray.length(); i++) {
            JSONObject pricingTypeData = pricingTypeArray.getJSONObject(i);
            contentsList.pricingTypeList.add(parsePricingType(pricingTypeData));
        }

        // clickLogUrl is required and read last, so an entry without it fails after all its other
        // fields have been parsed.
        contentsList.clickLogUrl = data.getString(JsonKey.clickLogUrl.toString());

        return contentsList;
    }

    /**
     * Parses a search split into movie and TV show sections, each with its own paging counts. Both
     * 0 and 9001 take the success branch, and correctWord is required here, unlike in
     * parseOspSearch.
     */
    public static CommonStructure.GroupInfo parseComplexSearch(String body) throws JSONException {
        CommonStructure.GroupInfo searchResult = new CommonStructure.GroupInfo();
        JSONObject root = new JSONObject(body);

        searchResult.resultCode = root.getInt(JsonKey.resultCode.toString());
        searchResult.clientMessage = root.getString(JsonKey.clientMessage.toString());
        searchResult.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(searchResult.resultCode == 0 || searchResult.resultCode == 9001) {
            logLargeString(body, "parserComplexSearch");
            searchResult.correctWord = root.getString(JsonKey.correctWord.toString());
            searchResult.movieTotalCount = root.getInt(JsonKey.movieTotalCount.toString());
            searchResult.movieStartNum = root.getInt(JsonKey.movieStartNum.toString());
            searchResult.movieEndNum = root.getInt(JsonKey.movieEndNum.toString());

            JSONArray movieArray = null;

            // The movie array is looked up under movieList, then under the lowercase spelling
            // movielist. If neither exists, the section stays empty, but its counts have already
            // been read.
            try {
                movieArray = root.getJSONArray(JsonKey.movieList.toString());
            } catch(Exception e) {
                try { movieArray = root.getJSONArray("movielist"); } catch(Exception e2) { movieArray = null; }
            }

            if(movieArray != null) {
                for(int i = 0; i < movieArray.length(); i++) {
                    JSONObject movieData = movieArray.getJSONObject(i);
                    searchResult.movieList.add(parseSearchItem(movieData));
                }
            }

            searchResult.tvShowTotalCount = root.getInt(JsonKey.tvShowTotalCount.toString());
            searchResult.tvShowStartNum = root.getInt(JsonKey.tvShowStartNum.toString());
            searchResult.tvShowEndNum = root.getInt(JsonKey.tvShowEndNum.toString());

            JSONArray tvShowArray = null;

            // The TV show section uses the same two-spelling lookup, first tvShowList and then
            // tvShowlist. A missing array is not an error.
            try {
                tvShowArray = root.getJSONArray(JsonKey.tvShowList.toString());
            } catch(Exception e) {
                try { tvShowArray = root.getJSONArray("tvShowlist"); } catch(Exception e2) { tvShowArray = null; }
            }

            if(tvShowArray != null) {
                for(int i = 0; i < tvShowArray.length(); i++) {
                    JSONObject tvShowData = tvShowArray.getJSONObject(i);
                    searchResult.tvShowList.add(parseSearchItem(tvShowData));
                }
            }
        } else {
            logErrorLargeString(body, "parserComplexSearch");
        }

        return searchResult;
    }

    /**
     * Strict twin of parseSearchContent. The origin prices, promotions, lastEpisodeYn and
     * seasonEpisodeNo are all required here, and pricing types are parsed before formats.
     */
    private static CommonStructure.ContentsList parseSearchItem(JSONObject data) throws JSONException {
        CommonStructure.ContentsList contentsList = new CommonStructure.ContentsList();

        contentsList.productId = data.getInt(JsonKey.productId.toString());
        contentsList.productTitle = data.getString(JsonKey.productTitle.toString());
        contentsList.releaseDate = data.getString(JsonKey.releaseDate.toString());
        contentsList.thumbnailUrl = data.getString(JsonKey.thumbnailUrl.toString());
        contentsList.iconUrl = data.getString(JsonKey.iconUrl.toString());
        contentsList.trailerUrl = data.getString(JsonKey.trailerUrl.toString());
        contentsList.genre = data.getString(JsonKey.genre.toString());
        contentsList.actor = data.getString(JsonKey.actor.toString());
        contentsList.director = data.getString(JsonKey.director.toString());
        contentsList.mpaaRating = data.getString(JsonKey.mpaaRating.toString());
        contentsList.ratingAge = data.getInt(JsonKey.ratingAge.toString());
        contentsList.ratingImageUrl = data.getString(JsonKey.ratingImageUrl.toString());
        contentsList.hdmiYn = data.getString(JsonKey.hdmiYn.toString());
        contentsList.categoryId = data.getString(JsonKey.categoryId.toString());
        contentsList.wfdYn = data.getString(JsonKey.wfdYn.toString());
        contentsList.productType = data.getString(JsonKey.productType.toString());

        contentsList.episodeDisplayPriceBuy = data.getString(JsonKey.episodeDisplayPriceBuy.toString());
        contentsList.episodeOriginDisplayPriceBuy = data.getString(JsonKey.episodeOriginDisplayPriceBuy.toString());
        contentsList.episodeDisplayPriceRent = data.getString(JsonKey.episodeDisplayPriceRent.toString());
        contentsList.episodeOriginDisplayPriceRent = data.getString(JsonKey.episodeOriginDisplayPriceRent.toString());

        contentsList.episodePriceBuy = data.getString(JsonKey.episodePriceBuy.toString());
        contentsList.episodePriceRent = data.getString(JsonKey.episodePriceRent.toString());
        contentsList.episodeDiscountedPriceBuy = data.getString(JsonKey.episodeDiscountedPriceBuy.toString());
        contentsList.episodeDiscountedPriceRent = data.getString(JsonKey.episodeDiscountedPriceRent.toString());

        contentsList.episodeDisplayPromotionBuy = data.getString(JsonKey.episodeDisplayPromotionBuy.toString());
        contentsList.episodeDisplayPromotionRent = data.getString(JsonKey.episodeDisplayPromotionRent.toString());
        contentsList.episodeCount = data.getInt(JsonKey.episodeCount.toString());

        contentsList.lastEpisodeYn = data.getString(JsonKey.lastEpisodeYn.toString());
        contentsList.seasonEpisodeNo = data.getInt(JsonKey.seasonEpisodeNo.toString());
        contentsList.expectedDate = data.getString(JsonKey.expectedDate.toString());
        
        JSONArray pricingTypeArray = data.getJSONArray(JsonKey.pricingTypeList.toString());

        for(int i = 0; i < pricingTypeArray.length(); i++) {
            JSONObject pricingTypeData = pricingTypeArray.getJSONObject(i);
            contentsList.pricingTypeList.add(parsePricingType(pricingTypeData));
        }

        JSONArray formatArray = data.getJSONArray(JsonKey.formatList.toString());

        for(int i = 0; i < formatArray.length(); i++) {
            JSONObject formatData = formatArray.getJSONObject(i);
            if(!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(formatData.getString(JsonKey.typeCode.toString()))) {
                contentsList.formatList.add(parseFormat(formatData));
            }
        }

        contentsList.clickLogUrl = data.getString(JsonKey.clickLogUrl.toString());

        return contentsList;
    }

    /**
     * orderId and orderItemId are longs. Only firstPlayYn is optional, and it becomes null.
     */
    private static CommonStructure.PurchaseData parsePurchaseData(JSONObject data) throws JSONException {
        CommonStructure.PurchaseData purchaseData = new CommonStructure.PurchaseData();

        purchaseData.orderId = data.getLong(JsonKey.orderId.toString());
        purchaseData.orderItemId = data.getLong(JsonKey.orderItemId.toString());
        purchaseData.pricingTypeCode = data.getString(JsonKey.pricingTypeCode.toString());
        purchaseData.dueDate = data.getString(JsonKey.dueDate.toString());
        purchaseData.rentDays = data.getInt(JsonKey.rentDays.toString());
        
        try { purchaseData.firstPlayYn = data.getString(JsonKey.firstPlayYn.toString()); } catch(Exception e) { purchaseData.firstPlayYn = null; }

        return purchaseData;
    }

    /**
     * Parses a featured product. Its two price groups are all-or-nothing, as in
     * parseContentsOptional. mpaaRating, ratingImageUrl and expectedDate are each optional on
     * their own, while productType, releaseDate, the image URLs and genre are required.
     */
    private static CommonStructure.ExtendedMetaInfo parseFeaturedProduct(JSONObject data) throws JSONException {
        CommonStructure.ExtendedMetaInfo featuredInfo = new CommonStructure.ExtendedMetaInfo();

        featuredInfo.productId = data.getInt(JsonKey.productId.toString());
        featuredInfo.productTitle = data.getString(JsonKey.productTitle.toString());
        
        try {
            featuredInfo.displayPriceBuy = data.getString(JsonKey.episodeDisplayPriceBuy.toString());
            featuredInfo.displayPriceRent = data.getString(JsonKey.episodeDisplayPriceRent.toString());
            featuredInfo.priceBuy = data.getString(JsonKey.episodePriceBuy.toString());
            featuredInfo.priceRent = data.getString(JsonKey.episodePriceRent.toString());
            featuredInfo.discountedPriceBuy = data.getString(JsonKey.episodeDiscountedPriceBuy.toString());
            featuredInfo.discountedPriceRent = data.getString(JsonKey.episodeDiscountedPriceRent.toString());
        } catch(Exception e) {
            featuredInfo.displayPriceBuy = null;
            featuredInfo.displayPriceRent = null;
            featuredInfo.priceBuy = null;
            featuredInfo.priceRent = null;
            featuredInfo.discountedPriceBuy = null;
            featuredInfo.discountedPriceRent = null;
        }

        try {
            featuredInfo.originDisplayPriceBuy = data.getString(JsonKey.episodeOriginDisplayPriceBuy.toString());
            featuredInfo.originDisplayPriceRent = data.getString(JsonKey.episodeOriginDisplayPriceRent.toString());
            featuredInfo.displayPromotionBuy = data.getString(JsonKey.episodeDisplayPromotionBuy.toString());
            featuredInfo.displayPromotionRent = data.getString(JsonKey.episodeDisplayPromotionRent.toString());
            featuredInfo.episodeCount = data.getInt(JsonKey.episodeCount.toString());
        } catch(Exception e) {
            featuredInfo.originDisplayPriceBuy = null;
            featuredInfo.originDisplayPriceRent = null;
            featuredInfo.displayPromotionBuy = null;
            featuredInfo.displayPromotionRent = null;
            featuredInfo.episodeCount = 0;
        }
        
        try { featuredInfo.mpaaRating = data.getString(JsonKey.mpaaRating.toString()); } catch(Exception e) { featuredInfo.mpaaRating = null; }
        try { featuredInfo.ratingImageUrl = data.getString(JsonKey.ratingImageUrl.toString()); } catch(Exception e) { featuredInfo.ratingImageUrl = null; }

        featuredInfo.productType = data.getString(JsonKey.productType.toString());
        
        try { featuredInfo.expectedDate = data.getString(JsonKey.expectedDate.toString()); } catch(Exception e) { featuredInfo.expectedDate = null; }

        featuredInfo.releaseDate = data.getString(JsonKey.releaseDate.toString());
        featuredInfo.thumbnailUrl = data.getString(JsonKey.thumbnailUrl.toString());
        featuredInfo.promoUrl = data.getString(JsonKey.promoUrl.toString());
        featuredInfo.largePosterUrl = data.getString(JsonKey.largePosterUrl.toString());
        featuredInfo.genre = data.getString(JsonKey.genre.toString());
        // genreLabel reads the same genre key, so the two fields start out equal.
        featuredInfo.genreLabel = data.getString(JsonKey.genre.toString());

        JSONArray formatArray = data.getJSONArray(JsonKey.formatList.toString());

        for(int i = 0; i < formatArray.length(); i++) {
            JSONObject formatData = formatArray.getJSONObject(i);
            if(!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(formatData.getString(JsonKey.typeCode.toString()))) {
                featuredInfo.formatList.add(parseFormat(formatData));
            }
        }

        JSONArray pricingTypeArray = data.getJSONArray(JsonKey.pricingTypeList.toString());

        for(int i = 0; i < pricingTypeArray.length(); i++) {
            JSONObject pricingTypeData = pricingTypeArray.getJSONObject(i);
            featuredInfo.pricingTypeList.add(parsePricingType(pricingTypeData));
        }

        return featuredInfo;
    }

    /**
     * Parses a bare JSON array of featured categories, the shape saved under featured_all_list.
     * There is no result header.
     */
    public static ArrayList<CommonStructure.RatingList> parseFeaturedList(String body) throws JSONException {
        ArrayList<CommonStructure.RatingList> categoryList = new ArrayList<CommonStructure.RatingList>();
        JSONArray featureArray = new JSONArray(body);

        for(int i = 0; i < featureArray.length(); i++) {
            JSONObject featureData = featureArray.getJSONObject(i);
            categoryList.add(parseFeaturedCategory(featureData));
        }

        return categoryList;
    }

    /**
     * listTitle, categoryId, categoryType and categoryFeatureType are required. genreCategoryId is
     * optional and becomes null. The product array is required.
     */
    private static CommonStructure.RatingList parseFeaturedCategory(JSONObject data) throws JSONException {
        CommonStructure.RatingList featureCategory = new CommonStructure.RatingList();

        featureCategory.listTitle = data.getString(JsonKey.listTitle.toString());
        featureCategory.categoryId = data.getString(JsonKey.categoryId.toString());
        featureCategory.categoryType = data.getString(JsonKey.categoryType.toString());
        featureCategory.categoryFeatureType = data.getString(JsonKey.categoryFeatureType.toString());
        
        try{ featureCategory.genreCategoryId = data.getString(JsonKey.genreCategoryId.toString()); } catch(Exception e) { featureCategory.genreCategoryId = null; }
        
        JSONArray productArray = data.getJSONArray(JsonKey.product.toString());

        for(int i = 0; i < productArray.length(); i++) {
            JSONObject productData = productArray.getJSONObject(i);
            featureCategory.products.add(parseFeaturedProduct(productData));
        }

        return featureCategory;
    }

    /**
     * Parses the featured response. The featured array is required on success, and each element
     * goes through parseFeaturedCategory.
     */
    public static CommonStructure.TagList parseFeaturedAll(String body) throws JSONException {
        CommonStructure.TagList featureList = new CommonStructure.TagList();
        JSONObject root = new JSONObject(body);

        featureList.resultCode = root.getInt(JsonKey.resultCode.toString());
        featureList.clientMessage = root.getString(JsonKey.clientMessage.toString());
        featureList.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(featureList.resultCode == 0) {
            logLargeString(body, "parserFeaturedAll");
            JSONArray featureArray = root.getJSONArray(JsonKey.featured.toString());

            for(int i = 0; i < featureArray.length(); i++) {
                JSONObject featureData = featureArray.getJSONObject(i);
                featureList.featuredList.add(parseFeaturedCategory(featureData));
            }
        } else {
            logErrorLargeString(body, "parserFeaturedAll");
        }

        return featureList;
    }

    /**
     * Parses an order result. purchaseDate is stored twice, once raw and once through
     * CommonUtil.formatDateString. The list key holds the payment entries.
     */
    public static CommonStructure.ProductPurchaseRequest parsePurchaseRequest(String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        CommonStructure.ProductPurchaseRequest result = new CommonStructure.ProductPurchaseRequest();

        result.resultCode = object.getInt(JsonKey.resultCode.toString());
        result.clientMessage = object.getString(JsonKey.clientMessage.toString());
        result.clientMessageDetail = object.getString(JsonKey.clientMessageDetail.toString());

        if(result.resultCode == 0) {
            logLargeString(data, "parserProductPurchaseRequest");
            result.orderId = object.getLong(JsonKey.orderId.toString());
            result.orderItemId = object.getLong(JsonKey.orderItemId.toString());
            result.orderStatus = object.getString(JsonKey.orderStatus.toString());
            result.productId = object.getInt(JsonKey.productId.toString());
            result.pricingTypeCode = object.getString(JsonKey.pricingTypeCode.toString());
            result.purchaseDate = object.getString(JsonKey.purchaseDate.toString());
            result.purchaseDateTime = CommonUtil.formatDateString(object.getString(JsonKey.purchaseDate.toString()));
            result.netPrice = object.getDouble(JsonKey.netPrice.toString());
            result.taxPrice = object.getDouble(JsonKey.taxPrice.toString());
            result.grossPrice = object.getDouble(JsonKey.grossPrice.toString());
            result.costAmount = object.getDouble(JsonKey.costAmount.toString());
            // additionalCostSeq is read as a double, like the price fields around it.
            result.additionalCostSeq = object.getDouble(JsonKey.additionalCostSeq.toString());
            result.dueDate = object.getString(JsonKey.dueDate.toString());
            result.message = object.getString(JsonKey.message.toString());

            // The payments sit under the generic list key, and each is parsed by
            // parsePaymentAmount.
            JSONArray paymentArray = object.getJSONArray(JsonKey.list.toString());

            for(int i = 0; i < paymentArray.length(); i++) {
                JSONObject paymentData = paymentArray.getJSONObject(i);
                result.payments.add(parsePaymentAmount(paymentData));
            }
        } else {
            logErrorLargeString(data, "parserProductPurchaseRequest");
        }

        return result;
    }

    /**
     * paymentAmount is a double, while paymentMethod and cardNumber stay strings. All three are
     * required.
     */
    private static CommonStructure.PriceInfo parsePaymentAmount(JSONObject data) throws JSONException {
        CommonStructure.PriceInfo paymentInfo = new CommonStructure.PriceInfo();

        paymentInfo.paymentMethod = data.getString(JsonKey.paymentMethod.toString());
        paymentInfo.paymentAmount = data.getDouble(JsonKey.paymentAmount.toString());
        paymentInfo.cardNumber = data.getString(JsonKey.cardNumber.toString());

        return paymentInfo;
    }

    /**
     * Parses the download URL response. The keys downloadURL and indexURL end in uppercase URL
     * while captionUrl does not. fileSize and lastPlayPosition are longs.
     */
    public static CommonStructure.EpisodeInfo parseDownloadUrl(String data) throws JSONException {
        JSONObject result = new JSONObject(data);
        CommonStructure.EpisodeInfo episodeInfo = new CommonStructure.EpisodeInfo();

        episodeInfo.resultCode = result.getInt(JsonKey.resultCode.toString());
        episodeInfo.clientMessage = result.getString(JsonKey.clientMessage.toString());
        episodeInfo.clientMessageDetail = result.getString(JsonKey.clientMessageDetail.toString());

        if(episodeInfo.resultCode == 0) {
            logLargeString(data, "parserProductDownloadUrl");
            episodeInfo.contentId = result.getString(JsonKey.contentId.toString());
            episodeInfo.downloadUrl = result.getString(JsonKey.downloadURL.toString());
            episodeInfo.indexUrl = result.getString(JsonKey.indexURL.toString());
            episodeInfo.captionUrl = result.getString(JsonKey.captionUrl.toString());
            episodeInfo.fileSize = result.getLong(JsonKey.fileSize.toString());
            episodeInfo.lastPlayPosition = result.getLong(JsonKey.lastPlayPosition.toString());
        } else {
            logErrorLargeString(data, "parserProductDownloadUrl");
        }

        return episodeInfo;
    }

    /**
     * productId is kept as a string in popup messages. title and message are required.
     */
    private static CommonStructure.CreditInfo parsePopupMessage(JSONObject data) throws JSONException {
        CommonStructure.CreditInfo creditInfo = new CommonStructure.CreditInfo();

        creditInfo.title = data.getString(JsonKey.title.toString());
        creditInfo.message = data.getString(JsonKey.message.toString());
        creditInfo.productId = data.getString(JsonKey.productId.toString());
        
        return creditInfo;
    }
    
    /**
     * Parses the sign-in response. On success both coupon arrays and hdSupportDevices are
     * required. popupMessages is optional and becomes null when absent.
     */
    public static CommonStructure.CastInfo parseSignInResult(String data) throws JSONException {
        JSONObject result = new JSONObject(data);
        CommonStructure.CastInfo castInfo = new CommonStructure.CastInfo();

        castInfo.resultCode = result.getInt(JsonKey.resultCode.toString());
        castInfo.clientMessage = result.getString(JsonKey.clientMessage.toString());
        castInfo.clientMessageDetail = result.getString(JsonKey.clientMessageDetail.toString());

        if(castInfo.resultCode == 0) {
            logLargeString(data, "parserSignInResult");
            JSONArray couponIssueArray = result.getJSONArray(JsonKey.couponIssueMessages.toString());

            for(int i = 0; i < couponIssueArray.length(); i++) {
                JSONObject couponIssueObj = couponIssueArray.getJSONObject(i);
                castInfo.couponIssueMessages.add(parseCouponIssue(couponIssueObj));
            }

            JSONArray couponNoticeArray = result.getJSONArray(JsonKey.couponNoticeMessages.toString());

            for(int i = 0; i < couponNoticeArray.length(); i++) {
                JSONObject couponNoticeObj = couponNoticeArray.getJSONObject(i);
                castInfo.couponNoticeMessages.add(parseCouponNotice(couponNoticeObj));
            }

            // The user and device fields are read after both coupon arrays, so a missing coupon
            // array fails before userId is set.
            castInfo.userId = result.getString(JsonKey.userId.toString());
            castInfo.blackListCheck = result.getInt(JsonKey.blackListCheck.toString());
            castInfo.deviceRegistResult = result.getInt(JsonKey.deviceRegistResult.toString());
            castInfo.hdAvailableDevice = result.getString(JsonKey.hdAvailableDevice.toString());
            castInfo.ratingLevel = result.getInt(JsonKey.ratingLevel.toString());

            JSONArray deviceArray = result.getJSONArray(JsonKey.hdSupportDevices.toString());

            for(int i = 0; i < deviceArray.length(); i++) {
                JSONObject deviceObj = deviceArray.getJSONObject(i);
                castInfo.hdSupportDevices.add(parseHdDevice(deviceObj));
            }
            
            try {
                JSONArray creditArray = result.getJSONArray(JsonKey.popupMessages.toString());
                
                for(int i = 0; i < creditArray.length(); i++) {
                    JSONObject creditObj = creditArray.getJSONObject(i);
                    castInfo.popupMessages.add(parsePopupMessage(creditObj));
                }
            } catch(Exception e) {
                castInfo.popupMessages = null;
            }
        } else {
            logErrorLargeString(data, "parserSignInResult");
        }

        return castInfo;
    }

    /**
     * Keeps only the required couponNoticeMessage string.
     */
    private static CommonStructure.CouponNotice parseCouponNotice(JSONObject data) throws JSONException {
        CommonStructure.CouponNotice couponInfo = new CommonStructure.CouponNotice();

        couponInfo.couponNoticeMessage = data.getString(JsonKey.couponNoticeMessage.toString());

        return couponInfo;
    }

    /**
     * couponIssueMessage, transactionType and availableCount are required. availableAmount
     * defaults to 0 when missing or not a number.
     */
    private static CommonStructure.RatingInfo parseCouponIssue(JSONObject data) throws JSONException {
        CommonStructure.RatingInfo couponInfo = new CommonStructure.RatingInfo();

        couponInfo.couponIssueMessage = data.getString(JsonKey.couponIssueMessage.toString());
        couponInfo.transactionType = data.getString(JsonKey.transactionType.toString());
        couponInfo.availableCount = data.getInt(JsonKey.availableCount.toString());
        
        try {
            couponInfo.availableAmount = data.getDouble(JsonKey.availableAmount.toString());
        } catch(Exception e) {
            couponInfo.availableAmount = 0;
        }

        return couponInfo;
    }

    /**
     * Reads one device entry, and all three fields are required strings.
     */
    private static CommonStructure.LocaleInfo parseHdDevice(JSONObject data) throws JSONException {
        CommonStructure.LocaleInfo deviceInfo = new CommonStructure.LocaleInfo();

        deviceInfo.deviceNickname = data.getString(JsonKey.deviceNickname.toString());
        deviceInfo.deviceId = data.getString(JsonKey.deviceId.toString());
        deviceInfo.tzSupportYn = data.getString(JsonKey.tzSupportYn.toString());

        return deviceInfo;
    }

    /**
     * On success it reads paging counts, lastOrderDate and the new-episode list.
     */
    public static CommonStructure.TrailerGroup parseNewEpisode(String data) throws JSONException {
        JSONObject result = new JSONObject(data);
        CommonStructure.TrailerGroup newEpInfo = new CommonStructure.TrailerGroup();

        newEpInfo.resultCode = result.getInt(JsonKey.resultCode.toString());
        newEpInfo.clientMessage = result.getString(JsonKey.clientMessage.toString());
        newEpInfo.clientMessageDetail = result.getString(JsonKey.clientMessageDetail.toString());

        if(newEpInfo.resultCode == 0) {
            logLargeString(data, "parserNewEpisode");
            newEpInfo.totalCount = result.getInt(JsonKey.totalCount.toString());
            newEpInfo.startNum = result.getInt(JsonKey.startNum.toString());
            newEpInfo.endNum = result.getInt(JsonKey.endNum.toString());
            newEpInfo.lastOrderDate = result.getString(JsonKey.lastOrderDate.toString());

            JSONArray resultArray = result.getJSONArray(JsonKey.list.toString());

            for(int i = 0; i < resultArray.length(); i++) {
                JSONObject resultObj = resultArray.getJSONObject(i);
                newEpInfo.newEpisodes.add(parseNewEpisodeItem(resultObj));
            }
        } else {
            logErrorLargeString(data, "parserNewEpisode");
        }

        return newEpInfo;
    }

    /**
     * The JSON key is newEpCnt while the field is newEpisodeCount. This parser is also used by
     * parseNotification.
     */
    private static CommonStructure.ThumbnailInfo parseNewEpisodeItem(JSONObject data) throws JSONException {
        CommonStructure.ThumbnailInfo newEpItem = new CommonStructure.ThumbnailInfo();

        newEpItem.productId = data.getInt(JsonKey.productId.toString());
        newEpItem.productTitle = data.getString(JsonKey.productTitle.toString());
        newEpItem.thumbnailUrl = data.getString(JsonKey.thumbnailUrl.toString());
        newEpItem.newEpisodeCount = data.getInt(JsonKey.newEpCnt.toString());
        
        return newEpItem;
    }
    
    /**
     * Parses the payment method list page. Its entries are under the list key, and each is parsed
     * by parsePaymentMethod.
     */
    public static CommonStructure.SeasonInfo parsePaymentMethods(String data) throws JSONException {
        JSONObject result = new JSONObject(data);
        CommonStructure.SeasonInfo creditList = new CommonStructure.SeasonInfo();

        creditList.resultCode = result.getInt(JsonKey.resultCode.toString());
        creditList.clientMessage = result.getString(JsonKey.clientMessage.toString());
        creditList.clientMessageDetail = result.getString(JsonKey.clientMessageDetail.toString());

        if(creditList.resultCode == 0) {
            logLargeString(data, "parserPaymentMethod");
            creditList.totalCount = result.getInt(JsonKey.totalCount.toString());
            creditList.startNum = result.getInt(JsonKey.startNum.toString());
            creditList.endNum = result.getInt(JsonKey.endNum.toString());

            JSONArray resultArray = result.getJSONArray(JsonKey.list.toString());

            for(int i = 0; i < resultArray.length(); i++) {
                JSONObject resultObj = resultArray.getJSONObject(i);
                creditList.paymentMethods.add(parsePaymentMethod(resultObj));
            }
        } else {
            logErrorLargeString(data, "parserPaymentMethod");
        }

        return creditList;
    }

    /**
     * availableMethodYn is read as an int, and promotionId as a string, unlike in
     * parsePricingType. expirationDate and issuedDate are stored only after
     * CommonUtil.formatDateString. cardName is the only optional field.
     */
    private static CommonStructure.AssetInfo parsePaymentMethod(JSONObject data) throws JSONException {
        CommonStructure.AssetInfo creditItem = new CommonStructure.AssetInfo();

        creditItem.userPaymentMethodId = data.getLong(JsonKey.userPaymentMethodId.toString());
        creditItem.paymentMethod = data.getString(JsonKey.paymentMethod.toString());
        creditItem.availableMethodYn = data.getInt(JsonKey.availableMethodYn.toString());
        creditItem.imageUrl = data.getString(JsonKey.imageUrl.toString());
        creditItem.cardTypeCode = data.getString(JsonKey.cardTypeCode.toString());
        creditItem.cardNumber = data.getString(JsonKey.cardNumber.toString());
        try { creditItem.cardName = data.getString(JsonKey.cardName.toString()); } catch(Exception e) { creditItem.cardName = null; }
        creditItem.newCardYn = data.getString(JsonKey.newCardYn.toString());
        creditItem.balance = data.getDouble(JsonKey.balance.toString());
        creditItem.expirationDate = CommonUtil.formatDateString(data.getString(JsonKey.expirationDate.toString()));
        creditItem.fakeCardYn = data.getString(JsonKey.fakeCardYn.toString());
        creditItem.promotionId = data.getString(JsonKey.promotionId.toString());
        creditItem.promotionName = data.getString(JsonKey.promotionName.toString());
        creditItem.promotionDesc = data.getString(JsonKey.promotionDesc.toString());
        creditItem.minAmount = data.getInt(JsonKey.minAmount.toString());
        creditItem.transactionType = data.getString(JsonKey.transactionType.toString());
        creditItem.issuedDate = CommonUtil.formatDateString(data.getString(JsonKey.issuedDate.toString()));
        return creditItem;
    }

    /**
     * Parses the purchased-media list. Unlike most parsers here, it does not log the body on
     * success.
     */
    public static CommonStructure.GenreList parseMymedia(String data) throws JSONException {
        JSONObject result = new JSONObject(data);
        CommonStructure.GenreList boughtInfo = new CommonStructure.GenreList();

        boughtInfo.resultCode = result.getInt(JsonKey.resultCode.toString());
        boughtInfo.clientMessage = result.getString(JsonKey.clientMessage.toString());
        boughtInfo.clientMessageDetail = result.getString(JsonKey.clientMessageDetail.toString());

        if(boughtInfo.resultCode == 0) {
            boughtInfo.totalCount = result.getInt(JsonKey.totalCount.toString());
            boughtInfo.startNum = result.getInt(JsonKey.startNum.toString());
            boughtInfo.endNum = result.getInt(JsonKey.endNum.toString());

            JSONArray resultArray = result.getJSONArray(JsonKey.list.toString());

            for(int i = 0; i < resultArray.length(); i++) {
                JSONObject resultObj = resultArray.getJSONObject(i);
                boughtInfo.mediaList.add(parseMymediaItem(resultObj));
            }
        } else {
            logErrorLargeString(data, "parserMymedia");
        }

        return boughtInfo;
    }
    
    /**
     * Parses one purchased item. Both saffron ids fall back to -1 together, seasonNumber to 0, and
     * isShowYn and firstPlayYn to null. userRating stays a string here.
     */
    private static CommonStructure.ProductEntry parseMymediaItem(JSONObject data) throws JSONException {
        CommonStructure.ProductEntry boughtItem = new CommonStructure.ProductEntry();

        boughtItem.orderId = data.getLong(JsonKey.orderId.toString());
        boughtItem.orderItemId = data.getLong(JsonKey.orderItemId.toString());
        boughtItem.purchaseDate = data.getString(JsonKey.purchaseDate.toString());
        boughtItem.purchaseDateTime = CommonUtil.formatDateString(data.getString(JsonKey.purchaseDate.toString()));
        boughtItem.license = data.getInt(JsonKey.license.toString());
        boughtItem.pricingTypeCode = data.getString(JsonKey.pricingTypeCode.toString());
        boughtItem.productId = data.getInt(JsonKey.productId.toString());
        
        // The two ids share a try. If only the second id is missing, the catch also overwrites the
        // first with -1.
        try {
            boughtItem.saffronItemId = data.getInt(JsonKey.saffronItemId.toString());
            boughtItem.saffronUserLicenseId = data.getInt(JsonKey.saffronUserLicenseId.toString());
        } catch(Exception e) {
            boughtItem.saffronItemId = -1;
            boughtItem.saffronUserLicenseId = -1;
        }
        
        boughtItem.productTitle = data.getString(JsonKey.productTitle.toString());
        boughtItem.productTypeCode = data.getString(JsonKey.productTypeCode.toString());
        boughtItem.episodeTitle = data.getString(JsonKey.episodeTitle.toString());
        boughtItem.parentProductId = data.getInt(JsonKey.parentProductId.toString());
        boughtItem.parentProductTitle = data.getString(JsonKey.parentProductTitle.toString());
        boughtItem.parentThumbnailUrl = data.getString(JsonKey.parentThumbnailUrl.toString());
        
        try { boughtItem.seasonNumber = data.getInt(JsonKey.seasonNumber.toString()); }  catch(Exception e) { boughtItem.seasonNumber = 0; }
         
        boughtItem.seasonEpisodeNo = data.getInt(JsonKey.seasonEpisodeNo.toString());
        boughtItem.lastEpisodeYn = data.getString(JsonKey.lastEpisodeYn.toString());
        boughtItem.releaseDate = data.getString(JsonKey.releaseDate.toString());
        boughtItem.thumbnailUrl = data.getString(JsonKey.thumbnailUrl.toString());
        boughtItem.promoUrl = data.getString(JsonKey.promoUrl.toString());
        boughtItem.largePosterUrl = data.getString(JsonKey.largePosterUrl.toString());
        boughtItem.mpaaRating = data.getString(JsonKey.mpaaRating.toString());
        boughtItem.ratingImageUrl = data.getString(JsonKey.ratingImageUrl.toString());
        boughtItem.userRating = data.getString(JsonKey.userRating.toString());
        boughtItem.runningTime = data.getString(JsonKey.runningTime.toString());
        boughtItem.actor = data.getString(JsonKey.actor.toString());
        boughtItem.director = data.getString(JsonKey.director.toString());
        boughtItem.genre = data.getString(JsonKey.genre.toString());
        boughtItem.synopsis = data.getString(JsonKey.synopsis.toString());
        boughtItem.dueDate = data.getString(JsonKey.dueDate.toString());
        boughtItem.rentDays = data.getInt(JsonKey.rentDays.toString());
        boughtItem.videoAttrTypeCode = data.getString(JsonKey.videoAttrTypeCode.toString());
        boughtItem.availability = data.getString(JsonKey.availability.toString());
        // newAvailability falls back to availability, which was just read, so the fallback cannot
        // fail on a missing key.
        try { boughtItem.newAvailability = data.getString(JsonKey.newAvailability.toString()); } catch(Exception e) { boughtItem.newAvailability = data.getString(JsonKey.availability.toString()); }
        boughtItem.hdmiYn = data.getString(JsonKey.hdmiYn.toString());
        boughtItem.wfdYn = data.getString(JsonKey.wfdYn.toString());
        boughtItem.archiveYn = data.getString(JsonKey.archiveYn.toString());
        
        try { boughtItem.isShowYn = data.getString(JsonKey.isShowYn.toString()); } catch(Exception e) { boughtItem.isShowYn = null; }
        try { boughtItem.firstPlayYn = data.getString(JsonKey.firstPlayYn.toString()); } catch(Exception e) { boughtItem.firstPlayYn = null; }
        
        boughtItem.audioLanguage = data.getString(JsonKey.audioLanguage.toString());

        // The pricing and format arrays are required. The caption data below is optional, as in
        // the contents parsers.
        JSONArray pricingTypeArray = data.getJSONArray(JsonKey.pricingTypeList.toString());

        for(int i = 0; i < pricingTypeArray.length(); i++) {
            JSONObject pricingTypeData = pricingTypeArray.getJSONObject(i);
            boughtItem.pricingTypeList.add(parsePricingType(pricingTypeData));
        }
        
        JSONArray formatArray = data.getJSONArray(JsonKey.formatList.toString());

        for(int i = 0; i < formatArray.length(); i++) {
            JSONObject formatData = formatArray.getJSONObject(i);
            if(!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(formatData.getString(JsonKey.typeCode.toString()))) {
                boughtItem.formatList.add(parseFormat(formatData));
            } 
        }
        
        boughtItem.captionLanguageNames = "";
        
        try {
            JSONArray captionLangArray = data.getJSONArray(JsonKey.captionLanguageList.toString());
            
            for(int i = 0; i < captionLangArray.length(); i++) {
                JSONObject captionLangData = captionLangArray.getJSONObject(i);
                boughtItem.captionLanguageList.add(parseCaptionLanguage(captionLangData, false));
                
                String langName = boughtItem.captionLanguageList.get(i).captionLanguage;
                
                if(langName != null && !langName.equals("")) {
                    if(boughtItem.captionLanguageNames.equals("")) {
                        boughtItem.captionLanguageNames = langName;
                    } else {
                        boughtItem.captionLanguageNames += "," + langName;
                    }
                }
            }
        } catch(Exception e) {
            boughtItem.captionLanguageList = null;
        }
        
        return boughtItem;
    }
    
    /**
     * Parses a single purchase detail. The nested product object is required and is parsed by
     * parseUserPurchaseProduct.
     */
    public static CommonStructure.ShelfGroup parseUserPurchase(String data) throws JSONException {
        CommonStructure.ShelfGroup boughtInfo = new CommonStructure.ShelfGroup();
        JSONObject result = new JSONObject(data);
        boughtInfo.resultCode = result.getInt(JsonKey.resultCode.toString());
        boughtInfo.clientMessage = result.getString(JsonKey.clientMessage.toString());
        boughtInfo.clientMessageDetail = result.getString(JsonKey.clientMessageDetail.toString());

        if(boughtInfo.resultCode == 0) {
            logLargeString(data, "parserUserPurchaseProductInfo");
            boughtInfo.orderId = result.getLong(JsonKey.orderId.toString());
            boughtInfo.orderItemId = result.getLong(JsonKey.orderItemId.toString());
            boughtInfo.orderStatus = result.getString(JsonKey.orderStatus.toString());
            boughtInfo.license = result.getInt(JsonKey.license.toString());
            boughtInfo.pricingTypeCode = result.getString(JsonKey.pricingTypeCode.toString());
            boughtInfo.netPrice = result.getDouble(JsonKey.netPrice.toString());
            boughtInfo.taxPrice = result.getDouble(JsonKey.taxPrice.toString());
            boughtInfo.grossPrice = result.getDouble(JsonKey.grossPrice.toString());
            boughtInfo.costAmount = result.getDouble(JsonKey.costAmount.toString());
            boughtInfo.additionalCostSeq = result.getDouble(JsonKey.additionalCostSeq.toString());
            boughtInfo.dueDate = result.getString(JsonKey.dueDate.toString());
            boughtInfo.rentDays = result.getInt(JsonKey.rentDays.toString());
            boughtInfo.paymentMethod = result.getString(JsonKey.paymentMethod.toString());
            boughtInfo.cardNumber = result.getString(JsonKey.cardNumber.toString());
            boughtInfo.product = parseUserPurchaseProduct(result.getJSONObject(JsonKey.product.toString()));
        } else {
            logErrorLargeString(data, "parserUserPurchaseProductInfo");
        }

        return boughtInfo;
    }

    /**
     * purchasePrice is an int here, and purchaseDate is kept both raw and converted.
     */
    private static CommonStructure.ShelfInfo parseUserPurchaseProduct(JSONObject data) throws JSONException {
        CommonStructure.ShelfInfo boughtItem = new CommonStructure.ShelfInfo();

        boughtItem.productId = data.getInt(JsonKey.productId.toString());
        boughtItem.productTitle = data.getString(JsonKey.productTitle.toString());
        boughtItem.releaseDate = data.getString(JsonKey.releaseDate.toString());
        boughtItem.actor = data.getString(JsonKey.actor.toString());
        boughtItem.director = data.getString(JsonKey.director.toString());
        boughtItem.genre = data.getString(JsonKey.genre.toString());
        boughtItem.mpaaRating = data.getString(JsonKey.mpaaRating.toString());
        boughtItem.ratingImageUrl = data.getString(JsonKey.ratingImageUrl.toString());
        boughtItem.userRating = data.getInt(JsonKey.userRating.toString());
        boughtItem.productType = data.getString(JsonKey.productType.toString());
        boughtItem.episodeTitle = data.getString(JsonKey.episodeTitle.toString());
        boughtItem.runningTime = data.getString(JsonKey.runningTime.toString());
        boughtItem.synopsis = data.getString(JsonKey.synopsis.toString());
        boughtItem.thumbnailUrl = data.getString(JsonKey.thumbnailUrl.toString());
        boughtItem.promoUrl = data.getString(JsonKey.promoUrl.toString());
        boughtItem.largePosterUrl = data.getString(JsonKey.largePosterUrl.toString());
        boughtItem.availability = data.getString(JsonKey.availability.toString());
        try { boughtItem.newAvailability = data.getString(JsonKey.newAvailability.toString()); } catch(Exception e) { boughtItem.newAvailability = data.getString(JsonKey.availability.toString()); }
        boughtItem.hdmiYn = data.getString(JsonKey.hdmiYn.toString());
        boughtItem.wfdYn = data.getString(JsonKey.wfdYn.toString());
        boughtItem.audioLanguage = data.getString(JsonKey.audioLanguage.toString());
        boughtItem.purchaseDate = data.getString(JsonKey.purchaseDate.toString());
        boughtItem.purchaseDateTime = CommonUtil.formatDateString(data.getString(JsonKey.purchaseDate.toString()));
        boughtItem.purchasePrice = data.getInt(JsonKey.purchasePrice.toString());

        JSONArray formatArray = data.getJSONArray(JsonKey.formatList.toString());

        for(int i = 0; i < formatArray.length(); i++) {
            JSONObject formatData = formatArray.getJSONObject(i);
            if(!AppConfig.formatFilterEnabled || CommonUtil.isCodeAvailable(formatData.getString(JsonKey.typeCode.toString()))) {
                boughtItem.formatList.add(parseFormat(formatData));
            }
        }
        
        boughtItem.captionLanguageNames = "";
        
        // Captions have no try here. A missing captionLanguageList key or a bad entry throws out
        // of parseUserPurchase.
        JSONArray captionLangArray = data.getJSONArray(JsonKey.captionLanguageList.toString());

        for(int i = 0; i < captionLangArray.length(); i++) {
            JSONObject captionLangData = captionLangArray.getJSONObject(i);
            boughtItem.captionLanguageList.add(parseCaptionLanguage(captionLangData, false));
            
            String langName = boughtItem.captionLanguageList.get(i).captionLanguage;
            
            if(langName != null && !langName.equals("")) {
                if(boughtItem.captionLanguageNames.equals("")) {
                    boughtItem.captionLanguageNames = langName;
                } else {
                    boughtItem.captionLanguageNames += "," + langName;
                }
            }
        }
        
        return boughtItem;
    }

    /**
     * Logs the raw body before parsing, so even a body that is not valid JSON reaches the log
     * before new JSONObject throws. Only the three header fields are read.
     */
    public static CommonStructure.LinkInfo parseResultCode(String data) throws JSONException {
        logLargeString(data, "parserResultCodeClientMessage");
        CommonStructure.LinkInfo genreInfo = new CommonStructure.LinkInfo();
        JSONObject root = new JSONObject(data);

        genreInfo.resultCode = root.getInt(JsonKey.resultCode.toString());
        genreInfo.clientMessage = root.getString(JsonKey.clientMessage.toString());
        genreInfo.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        return genreInfo;
    }

    /**
     * resultCode 1109 also takes the success branch and reads prohibitKeywords. The list is set to
     * null when the array is missing or bad.
     */
    public static CommonStructure.ShowList parseAddEditReview(String data) throws JSONException {
        CommonStructure.ShowList reviewList = new CommonStructure.ShowList();
        JSONObject result = new JSONObject(data);

        reviewList.resultCode = result.getInt(JsonKey.resultCode.toString());
        reviewList.clientMessage = result.getString(JsonKey.clientMessage.toString());
        reviewList.clientMessageDetail = result.getString(JsonKey.clientMessageDetail.toString());

        if(reviewList.resultCode == 0 || reviewList.resultCode == 1109) {
            logLargeString(data, "parserAddandEditUserReview");
            
            try {
                JSONArray keywordArray = result.getJSONArray(JsonKey.prohibitKeywords.toString());

                for(int i = 0; i < keywordArray.length(); i++) {
                    JSONObject keywordData = keywordArray.getJSONObject(i);
                    reviewList.prohibitKeywords.add(keywordData.getString(JsonKey.prohibitKeyword.toString()));
                }
            } catch(Exception e) {
                reviewList.prohibitKeywords = null;
            }
        } else {
            logErrorLargeString(data, "parserAddandEditUserReview");
        }

        return reviewList;
    }

    /**
     * Reads lastPlayPosition without checking resultCode, so any response without that key throws,
     * failure responses included.
     */
    public static CommonStructure.TimestampInfo parseLastPlayPosition(String data) throws JSONException {
        logLargeString(data, "parserLastPlayPosition");
        CommonStructure.TimestampInfo lastPosition = new CommonStructure.TimestampInfo();
        JSONObject result = new JSONObject(data);
        lastPosition.resultCode = result.getInt(JsonKey.resultCode.toString());
        lastPosition.clientMessage = result.getString(JsonKey.clientMessage.toString());
        lastPosition.clientMessageDetail = result.getString(JsonKey.clientMessageDetail.toString());
        lastPosition.lastPlayPosition = result.getLong(JsonKey.lastPlayPosition.toString());
        return lastPosition;
    }

    /**
     * Parses the device registration response. On success the coupon array and both voucher fields
     * are required, and popupMessages is optional.
     */
    public static CommonStructure.BrowseInfo parseRegisterDevice(String data) throws JSONException {
        CommonStructure.BrowseInfo result = new CommonStructure.BrowseInfo();
        JSONObject root = new JSONObject(data);

        result.resultCode = root.getInt(JsonKey.resultCode.toString());
        result.clientMessage = root.getString(JsonKey.clientMessage.toString());
        result.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(result.resultCode == 0) {
            logLargeString(data, "parserRegisterDevice");
            JSONArray couponIssueArray = root.getJSONArray(JsonKey.couponIssueMessages.toString());

            for(int i = 0; i < couponIssueArray.length(); i++) {
                JSONObject couponIssueObj = couponIssueArray.getJSONObject(i);
                result.couponIssueMessages.add(parseCouponIssue(couponIssueObj));
            }

            // voucherIssuedYn and voucherAmount are both kept as strings.
            result.voucherIssuedYn = root.getString(JsonKey.voucherIssuedYn.toString());
            result.voucherAmount = root.getString(JsonKey.voucherAmount.toString());
            
            try {
                JSONArray creditArray = root.getJSONArray(JsonKey.popupMessages.toString());
                
                for(int i = 0; i < creditArray.length(); i++) {
                    JSONObject creditObj = creditArray.getJSONObject(i);
                    result.popupMessages.add(parsePopupMessage(creditObj));
                }
            } catch(Exception e) {
                result.popupMessages = null;
            }
        } else {
            logErrorLargeString(data, "parserRegisterDevice");
        }

        return result;
    }

    /**
     * Parses the device removal response. On success it lists the remaining devices through
     * parseHdDevice.
     */
    public static CommonStructure.FilterGroup parseRemoveDevice(String data) throws JSONException {
        CommonStructure.FilterGroup filterGroup = new CommonStructure.FilterGroup();

        JSONObject root = new JSONObject(data);

        filterGroup.resultCode = root.getInt(JsonKey.resultCode.toString());
        filterGroup.clientMessage = root.getString(JsonKey.clientMessage.toString());
        filterGroup.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(filterGroup.resultCode == 0) {
            logLargeString(data, "parserRemoveDevice");
            JSONArray hdSupportDevices = root.getJSONArray(JsonKey.hdSupportDevices.toString());

            for(int i = 0; i < hdSupportDevices.length(); i++) {
                JSONObject deviceData = hdSupportDevices.getJSONObject(i);
                filterGroup.hdSupportDevices.add(parseHdDevice(deviceData));
            }
        } else {
            logErrorLargeString(data, "parserRemoveDevice");
        }

        return filterGroup;
    }

    /**
     * Codes 0, 4002, 1051 and 4005 all read the domain fields. Other codes only log.
     */
    public static CommonStructure.MenuGroup parseDeviceDomainHardening(String body) throws JSONException {
        CommonStructure.MenuGroup domainList = new CommonStructure.MenuGroup();

        JSONObject root = new JSONObject(body);

        domainList.resultCode = root.getInt(JsonKey.resultCode.toString());
        domainList.clientMessage = root.getString(JsonKey.clientMessage.toString());
        domainList.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(domainList.resultCode == 0 || domainList.resultCode == 4002 || domainList.resultCode == 1051 || domainList.resultCode == 4005) {
            logLargeString(body, "parserDeviceDomainHardening");
            
            // The four domain fields form one group. Any missing key or bad deleted-device entry
            // sets serviceId, accountId, deviceJoinDomainUrl and the beDeletedDevices list to
            // null.
            try {
                domainList.serviceId = root.getString(JsonKey.serviceId.toString());
                domainList.accountId = root.getString(JsonKey.accountId.toString());
                domainList.deviceJoinDomainUrl = root.getString(JsonKey.deviceJoinDomainUrl.toString());

                JSONArray deletedDeviceArray = root.getJSONArray(JsonKey.beDeletedDevices.toString());

                for(int i = 0; i < deletedDeviceArray.length(); i++) {
                    JSONObject deletedDeviceObj = deletedDeviceArray.getJSONObject(i);
                    domainList.beDeletedDevices.add(parseDeletedDevice(deletedDeviceObj));
                }
            } catch(Exception e) {
                domainList.serviceId = null;
                domainList.accountId = null;
                domainList.deviceJoinDomainUrl = null;
                domainList.beDeletedDevices = null;
            }
        } else {
            logErrorLargeString(body, "parserDeviceDomainHardening");
        }

        return domainList;
    }

    /**
     * oldAppId is optional. The three sdrm fields share one try, so one missing key nulls all
     * three.
     */
    private static CommonStructure.MetaInfo parseDeletedDevice(JSONObject data) throws JSONException {
        CommonStructure.MetaInfo deletedDeviceItem = new CommonStructure.MetaInfo();

        deletedDeviceItem.oldUserId = data.getString(JsonKey.oldUserId.toString());
        
        try { deletedDeviceItem.oldAppId = data.getString(JsonKey.oldAppId.toString()); } catch(Exception e) { deletedDeviceItem.oldAppId = null; }

        deletedDeviceItem.oldServiceId = data.getString(JsonKey.oldServiceId.toString());
        deletedDeviceItem.oldAccountId = data.getString(JsonKey.oldAccountId.toString());
        deletedDeviceItem.deviceLeaveDomainUrl = data.getString(JsonKey.deviceLeaveDomainUrl.toString());
        
        try { 
            deletedDeviceItem.sdrmOldServiceId = data.getString(JsonKey.sdrmOldServiceId.toString());
            deletedDeviceItem.sdrmOldAccountId = data.getString(JsonKey.sdrmOldAccountId.toString());
            deletedDeviceItem.sdrmDeviceLeaveDomainUrl = data.getString(JsonKey.sdrmDeviceLeaveDomainUrl.toString());
        } catch(Exception e) { 
            deletedDeviceItem.sdrmOldServiceId = null;
            deletedDeviceItem.sdrmOldAccountId = null;
            deletedDeviceItem.sdrmDeviceLeaveDomainUrl = null;
        }

        return deletedDeviceItem;
    }

    /**
     * Combines the new-episode items parsed by parseNewEpisodeItem with the coupon issue and
     * notice arrays, which are required, and the optional popupMessages.
     */
    public static CommonStructure.CategoryData parseNotification(String body) throws JSONException {
        CommonStructure.CategoryData responseNotification = new CommonStructure.CategoryData();

        JSONObject root = new JSONObject(body);

        responseNotification.resultCode = root.getInt(JsonKey.resultCode.toString());
        responseNotification.clientMessage = root.getString(JsonKey.clientMessage.toString());
        responseNotification.clientMessageDetail = root.getString(JsonKey.clientMessageDetail.toString());

        if(responseNotification.resultCode == 0) {
            logLargeString(body, "parserGetNotification");
            responseNotification.totalCount = root.getInt(JsonKey.totalCount.toString());
            responseNotification.startNum = root.getInt(JsonKey.startNum.toString());
            responseNotification.endNum = root.getInt(JsonKey.endNum.toString());
            responseNotification.lastOrderDate = root.getString(JsonKey.lastOrderDate.toString());

            JSONArray recentlyArray = root.getJSONArray(JsonKey.list.toString());

            for(int i = 0; i < recentlyArray.length(); i++) {
                JSONObject recentlyData = recentlyArray.getJSONObject(i);
                responseNotification.newEpisodes.add(parseNewEpisodeItem(recentlyData));
            }

            JSONArray couponIssueArray = root.getJSONArray(JsonKey.couponIssueMessages.toString());

            for(int i = 0; i < couponIssueArray.length(); i++) {
                JSONObject couponIssueObj = couponIssueArray.getJSONObject(i);
                responseNotification.couponIssueMessages.add(parseCouponIssue(couponIssueObj));
            }

            JSONArray couponNoticeArray = root.getJSONArray(JsonKey.couponNoticeMessages.toString());

            for(int i = 0; i < couponNoticeArray.length(); i++) {
                JSONObject couponNoticeObj = couponNoticeArray.getJSONObject(i);
                responseNotification.couponNoticeMessages.add(parseCouponNotice(couponNoticeObj));
            }
            
            try {
                JSONArray creditArray = root.getJSONArray(JsonKey.popupMessages.toString());
                
                for(int i = 0; i < creditArray.length(); i++) {
                    JSONObject creditObj = creditArray.getJSONObject(i);
                    responseNotification.popupMessages.add(parsePopupMessage(creditObj));
                }
            } catch(Exception e) {
                responseNotification.popupMessages = null;
            }
        } else {
            logErrorLargeString(body, "parserGetNotification");
        }

        return responseNotification;
    }

    /**
     * Logs the body, then reads state as an int and period as a long. There is no resultCode
     * header. These are the two keys that buildPurchaseLockStateJson writes.
     */
    public static CommonStructure.PlaybackPosition parseApplicationInfo(String data) throws JSONException {
        logLargeString(data, "parserApplicationInfo");
        CommonStructure.PlaybackPosition info_purchase_lock = new CommonStructure.PlaybackPosition();
        JSONObject result = new JSONObject(data);
        info_purchase_lock.state = result.getInt(JsonKey.state.toString());
        info_purchase_lock.period = result.getLong(JsonKey.period.toString());
        return info_purchase_lock;
    }

    /**
     * Serialises a PlaybackPosition into the two-key JSON that parseApplicationInfo reads back.
     * The template makes sure both keys exist, and put replaces their values. Example: state 1 and
     * period 3600 give {"state":1,"period":3600}.
     */
    public static String buildPurchaseLockStateJson(CommonStructure.PlaybackPosition state) throws JSONException {
        JSONObject result = new JSONObject("{\"state\":0,\"period\":0}");
        result.put(JsonKey.state.toString(), state.state);
        result.put(JsonKey.period.toString(), state.period);
        logLargeString(result.toString(), "SetPurchaseLockStateJSON");
        return result.toString();
    }
    
    /**
     * Parses the EULA response. The eulaURL key ends in uppercase URL. All three EULA fields are
     * required on success.
     */
    public static CommonStructure.ImageInfo parseMediaHubEula(String data) throws JSONException {
        JSONObject result = new JSONObject(data);
        CommonStructure.ImageInfo eulaInfo = new CommonStructure.ImageInfo();

        eulaInfo.resultCode = result.getInt(JsonKey.resultCode.toString());
        eulaInfo.clientMessage = result.getString(JsonKey.clientMessage.toString());
        eulaInfo.clientMessageDetail = result.getString(JsonKey.clientMessageDetail.toString());

        if(eulaInfo.resultCode == 0) {
            logLargeString(data, "parserMediaHubEula");
            eulaInfo.eulaDescription = result.getString(JsonKey.eulaDescription.toString());
            eulaInfo.eulaUrl = result.getString(JsonKey.eulaURL.toString());
            eulaInfo.eulaVersion = result.getString(JsonKey.eulaVersion.toString());
        } else {
            logErrorLargeString(data, "parserMediaHubEula");
        }

        return eulaInfo;
    }
    
    /**
     * Each constant's name is the literal JSON key, because every lookup calls toString(), and for
     * an enum without an override that returns the constant name. Renaming a constant changes
     * which key is read. Spellings such as noticeRepititionOption, carrierBillingAvailabilityYN
     * and downloadURL must match the JSON exactly.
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
        /**
         * productId is read as an int in the contents and product parsers, but as a string in
         * parseBannerProduct and parsePopupMessage.
         */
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
        availableYn,
        newEpisodeYn,
        newProductYn,
        landscapeImageUrl,
        landscapeImageUrl2,
        releaseDate,
        iconUrl,
        fileSize,
        hevcYn,
        lastPlayPosition,
        mpaaRating,
        ratingAge,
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
        clickLogUrl,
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
        issuedDate,
        availableCount,
        availableAmount,
        qualityCode,
        rentDays,
        videoAttrTypeCode,
        dueDate,
        archiveYn,
        formatList,
        typeCode,
        bannerName,
        bannerType,
        linkedUrl,
        bannerId,
        imgUrl,
        landscapeImgUrl,
        portraitImgUrl,
        storeUrl,
        noticeMessage,
        shopId,
        channelId,
        eulaVersion,
        categoryId,
        categoryName,
        categoryType,
        categoryFeatureType,
        genreCategoryId,
        categoryImageUrl,
        focusedYn,
        favoriteYn,
        expectedDate,
        focusedProductId,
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
        deviceNickname,
        deviceId,
        tzSupportYn,
        deviceUid,
        connectedYn,
        deviceStatus,
        deviceOldUserId,
        deviceTypeCode,
        locale,
        ratingControlAge,
        ratingControlAgeMovie,
        ratingControlAgeTVShow,
        richMetadataYn,
        /**
         * These paging keys belong only to the nested relevant-product block read by
         * parseRelevantProducts.
         */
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
        sdrmOldServiceId,
        sdrmOldAccountId,
        sdrmDeviceLeaveDomainUrl,
        currentTime,
        reRentalYn,
        discountPrice,
        price,
        displayPrice,
        originDisplayPrice,
        captionLanguageCode,
        captionLanguage,
        /**
         * state and period are shared by parseApplicationInfo and buildPurchaseLockStateJson.
         */
        state,
        period,
        hdSupportDevices,
        couponIssueMessages,
        couponNoticeMessages,
        domainHardeningYn,
        contentId,
        forceUpgradeYn,
        downloadNetwork,
        fhdDownloadNetwork,
        fhdStreamingNetwork,
        trailerDownloadNetwork,
        trailerPopupYn,
        trailerPopupMessage,
        domainSupportYn,
        upgradeMarket,
        categoryCount,
        productList,
        studio,
        featured,
        tvShowYn,
        movieShowYn,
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
        eulaDescription,
        eulaURL,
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
        userReviewCount,
        criticsReviewScore,
        criticsReviewCount,
        userReviewAuthYn,
        seasonList,
        prohibitKeywords,
        prohibitKeyword,
        /**
         * The uppercase YN is part of the key text read by parseRegionsStore.
         */
        carrierBillingAvailabilityYN,
        displaySubTitleYn,
        streamingNetwork,
        hdDownloadNetwork,
        hdStreamingNetwork,
        popupMessages,
        title,
        episodePurchasedYn,
        regDateTime,
        correctWord,
        movieTotalCount,
        movieStartNum,
        movieEndNum,
        /**
         * This is the first spelling parseComplexSearch tries. The lowercase movielist is looked
         * up as a literal string, not through this enum.
         */
        movieList,
        tvShowTotalCount,
        tvShowStartNum,
        tvShowEndNum,
        /**
         * Likewise, tvShowlist with a lowercase l is a literal fallback used when this key is
         * absent.
         */
        tvShowList,
        wishListYn,
        /**
         * Optional in both parsePurchaseData and parseMymediaItem, where a missing value becomes
         * null.
         */
        firstPlayYn 
    }
}
