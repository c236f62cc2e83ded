/*
 * Fetches catalog, search, favorites, cast and review data from the product server and turns each
 * JSON reply into a CommonStructure result. Most methods build a URL with ProductUrl, return null
 * at once if none was built, and download it with HttpExecutor.fetchString. The search,
 * auto-complete, favorite command and review add/edit methods instead take the body straight from
 * a ProductApi call. Each body must be non-null and start with '{' before it reaches its
 * ResponseParser method, and every failure is logged under the EGVideoErrorParser tag and returned
 * as null. The class holds no fields, so methods share no state and may be called in any order.
 * JSONException and IOException are not caught.
 */
package com.samsung.videohub.everglades.parser;

import android.content.Context;

import com.samsung.videohub.api.request.ProductApi;
import com.samsung.videohub.api.url.ProductUrl;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.http.HttpExecutor;
import com.samsung.videohub.common.http.StringResponseHandler;
import com.samsung.videohub.parser.ResponseParser;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;

import org.json.JSONException;

public class EverglandResponseParser {


    /**
     * Loads the main category list for filter and parses it with parseMainStoreList into a
     * ScheduleInfo.
     */
    public static CommonStructure.ScheduleInfo parseMainResponse(Context context,
            ServiceSettings serviceSettings, String filter)
            throws JSONException, IOException {

        CommonStructure.ScheduleInfo result = null;

        // Context, settings and filter only shape the URL here; a null URL stops the method before
        // any network call.
        String requestUrl = ProductUrl.getMainCategoriesUrl(context,
                serviceSettings, filter);

        if (requestUrl == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseMain request is : null");
            return null;
        }

        // Uses the one-argument fetchString with no response handler; only the product detail
        // method below passes one.
        String json = HttpExecutor.fetchString(requestUrl);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseMain response is NULL");
        }  else  if (json.indexOf("{") != 0) {
            // Reached when the first character is not '{'. For example, "<html>...{...}" gives a
            // positive index and "" gives -1; both are logged with the full body and leave result
            // null.
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseMain response is : NOT JSON = response " + json);
        } else {
            // filter reaches the parser twice: as its own argument and inside the label. For
            // filter "movie" the label is "Main(movie)", and for a null filter it is "Main(null)"
            // by Java string concatenation.
            result = ResponseParser.parseMainStoreList(context,
                    json, false, filter, "Main(" + filter + ")");
        }

        // Null is returned for a missing URL, a null body and a non-JSON body alike, so the caller
        // cannot tell these cases apart from the return value.
        return result;
    }

    /**
     * Loads the sub-categories of category and parses them into a ProviderList; category reaches
     * both the URL builder and the parser.
     */
    public static CommonStructure.ProviderList parseCategoryListResponse(Context context,
            ServiceSettings serviceSettings, String category)
            throws JSONException, IOException {

        CommonStructure.ProviderList result = null;

        String requestUrl = ProductUrl.getCategoriesUrl(context,
                serviceSettings, category);

        if (requestUrl == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseCategoryList request is : null");
            return null;
        }

        String json = HttpExecutor.fetchString(requestUrl);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseCategoryList response is NULL");
        }  else  if (json.indexOf("{") != 0) {
            // The whole rejected body goes into the error log, so a large or unexpected reply is
            // logged in full.
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseCategoryList response is : NOT JSON = response " + json);
        } else {
            // The false flag and category are handed to parseStoreCategory as given, along with
            // context.
            result = ResponseParser.parseStoreCategory(context, false, category, json);
        }

        return result;
    }

    /**
     * Loads the page of products described by request and parses it with parseCategoryProducts,
     * which also receives context.
     */
    public static CommonStructure.ScheduleInfo parseCategoryProductsResponse(Context context,
            ServiceSettings serviceSettings, CommonStructure.ProductsRequestInfo request)
            throws JSONException, IOException {

        CommonStructure.ScheduleInfo result = null;

        String requestUrl = ProductUrl.getProductsUrl(context,
                serviceSettings, request);

        if (requestUrl == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseCategoryProducts request is : null");
            return null;
        }

        String json = HttpExecutor.fetchString(requestUrl);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseCategoryProducts response is NULL");
        }  else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseCategoryProducts response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseCategoryProducts(context, json);
        }

        return result;
    }

    /**
     * Loads a single product with its episodes. clickLogUrl, the display order and the start and
     * end episode numbers all only shape the URL.
     */
    public static CommonStructure.ProductInfo parseProductsResponse(Context context,
            ServiceSettings serviceSettings, int productId,
            String clickLogUrl, String episodeDisplayOrder, int episodeStartNumber, int episodeEndNumber)
            throws JSONException, IOException {

        CommonStructure.ProductInfo result = null;

        String requestUrl = ProductUrl.getProductUrl(context,
                serviceSettings, productId, clickLogUrl, episodeDisplayOrder,
                episodeStartNumber, episodeEndNumber);

        if (requestUrl == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseProducts request is : null");
            return null;
        }

        // Only this method fetches with a StringResponseHandler. The context is set on the handler
        // before the handler is passed to the two-argument fetchString; the other fetches in this
        // class use the one-argument form.
        StringResponseHandler hanlder = new StringResponseHandler();
        hanlder.setContext(context);

        String json = HttpExecutor.fetchString(requestUrl, hanlder);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseProducts response is NULL");
        }  else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseProducts response is : NOT JSON = response " + json);
        } else {
            // parseProductInfo gets only the body, even though the fetch used a context-carrying
            // handler.
            result = ResponseParser.parseProductInfo(json);
        }

        return result;
    }

    /**
     * Loads up to itemCount products of productType; both values only shape the URL.
     */
    public static CommonStructure.GenreGroup parseProductAllResponse(Context context,
            ServiceSettings serviceSettings, String productType, int itemCount)
            throws JSONException, IOException {

        CommonStructure.GenreGroup result = null;

        String requestUrl = ProductUrl.getAllProductsUrl(context,
                serviceSettings, productType, itemCount);

        if (requestUrl == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseProductAll request is : null");
            return null;
        }

        String json = HttpExecutor.fetchString(requestUrl);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseProductAll response is NULL");
        }  else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseProductAll response is : NOT JSON = response " + json);
        } else {
            // parseProductAllInfo receives context along with the body and returns a GenreGroup.
            result = ResponseParser.parseProductAllInfo(context, json);
        }

        return result;
    }

    /**
     * Runs the search through ProductApi.searchOsp, which returns the body itself, so there is no
     * URL null check; a null from searchOsp is logged and returned as null.
     */
    public static CommonStructure.ScheduleInfo parseOspSearchResponse(Context context,
            ServiceSettings serviceSettings, CommonStructure.SearchRequestInfo searchRequestInfo)
            throws JSONException, IOException {

        CommonStructure.ScheduleInfo result = null;

        String json = ProductApi.searchOsp(
                context, serviceSettings, searchRequestInfo);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseOspSearchResult response is NULL");
        }  else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseOspSearchResult response is : NOT JSON = response " + json);
        } else {
            // parseOspSearch yields a ScheduleInfo, the same type that the main and category
            // product loads return.
            result = ResponseParser.parseOspSearch(json);
        }

        return result;
    }

    /**
     * Follows the same flow as the search above, but through complexSearch, and parses the result
     * into a GroupInfo.
     */
    public static CommonStructure.GroupInfo parseComplexSearchResponse(Context context,
            ServiceSettings serviceSettings, CommonStructure.SearchRequestInfo searchRequestInfo)
            throws JSONException, IOException {

        CommonStructure.GroupInfo result = null;

        String json = ProductApi.complexSearch(
                context, serviceSettings, searchRequestInfo);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseComplexSearchResult response is NULL");
        }  else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseComplexSearchResult response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseComplexSearch(json);
        }

        return result;
    }

    /**
     * Loads all featured items selected by request and parses them into a TagList.
     */
    public static CommonStructure.TagList parseFeaturedAllResponse(Context context,
            ServiceSettings serviceSettings, CommonStructure.ProductsRequestInfo request)
            throws JSONException, IOException {

        CommonStructure.TagList result = null;

        String requestUrl = ProductUrl.getFeaturedAllUrl(context,
                serviceSettings, request);

        if (requestUrl == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseFeaturedAll request is : null");
            return null;
        }

        String json = HttpExecutor.fetchString(requestUrl);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseFeaturedAll response is NULL");
        }  else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseFeaturedAll response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseFeaturedAll(json);
        }

        return result;
    }

    /**
     * Sends favoriteCmd for productId and reads back only the result code. Here the id is a
     * String, unlike the int productId of the other product methods.
     */
    public static CommonStructure.LinkInfo parseFavoriteCmdResponse(Context context,
            ServiceSettings serviceSettings, String productId, String favoriteCmd)
            throws JSONException, IOException {

        CommonStructure.LinkInfo result = null;

        String json = ProductApi.setFavorite(serviceSettings,
                productId, favoriteCmd);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseFavoriteCmd response is NULL");
        }  else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseFavoriteCmd response is : NOT JSON = response " + json);
        } else {
            // parseResultCode is the same helper the purchase-side commands use, so both classes
            // depend on its result-code format.
            result = ResponseParser.parseResultCode(json);
        }

        return result;
    }

    /**
     * startNum and endNum go to the URL builder unchecked, so zero or negative values are not stopped
     * here.
     */
    public static CommonStructure.CountryList parseFavoritesListResponse(
            ServiceSettings serviceSettings, int startNum, int endNum)
            throws JSONException, IOException {

        CommonStructure.CountryList result = null;

        String requestUrl = ProductUrl.getFavoritesListUrl(
                serviceSettings, startNum, endNum);

        if (requestUrl == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseFavoritesList request is : null");
            return null;
        }

        String json = HttpExecutor.fetchString(requestUrl);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseFavoritesList response is NULL");
        }  else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseFavoritesList response is : NOT JSON = response " + json);
        } else {
            // parseFavorites gets only the body; the startNum to endNum range used for the URL is
            // not passed on.
            result = ResponseParser.parseFavorites(json);
        }

        return result;
    }

    /**
     * Loads content related to productId. filter shapes the URL and is also passed to
     * parseRelatedContents, so the same value must suit both.
     */
    public static CommonStructure.SortOption parseRelatedContentsResponse(Context context,
            ServiceSettings serviceSettings, int productId, String filter)
            throws JSONException, IOException {

        CommonStructure.SortOption result = null;

        String requestUrl = ProductUrl.getRelatedContentsUrl(context,
                serviceSettings, productId, filter);

        if (requestUrl == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseRelatedContents request is : null");
            return null;
        }

        String json = HttpExecutor.fetchString(requestUrl);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseRelatedContents response is NULL");
        }  else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseRelatedContents response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseRelatedContents(json, filter);
        }

        return result;
    }

    /**
     * Asks ProductApi for completions of keyword within productTypeCode and parses them into a
     * BannerGroup; there is no URL step to fail.
     */
    public static CommonStructure.BannerGroup parseAutoCompleteResponse(Context context,
            ServiceSettings serviceSettings, String keyword, String productTypeCode)
            throws JSONException, IOException {

        CommonStructure.BannerGroup result = null;

        String json = ProductApi.autoComplete(context, serviceSettings,
                keyword, productTypeCode);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseAutoComplete response is NULL");
        }  else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseAutoComplete response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseAutoComplete(json);
        }

        return result;
    }

    /**
     * photoImageSizeId and castImageSizeId only shape the URL.
     */
    public static CommonStructure.RecommendationList parseProductPhotoCastResponse(Context context,
            ServiceSettings serviceSettings, int productId, String photoImageSizeId, String castImageSizeId) throws JSONException, IOException {
        CommonStructure.RecommendationList result = null;

        String requestUrl = ProductUrl.getProductPhotoCastUrl(context, serviceSettings, productId, photoImageSizeId, castImageSizeId);

        // A null URL returns null before any fetch, as in the other ProductUrl-based methods.
        if (requestUrl == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseProductPhotoCast request is : null");
            return null;
        }

        String json = HttpExecutor.fetchString(requestUrl);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseProductPhotoCast response is NULL");
        } else if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseProductPhotoCast response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseProductPhotoCast(json);
        }

        return result;
    }

    /**
     * The cast, product, range and image-size arguments only shape the URL; the parser sees the
     * JSON alone.
     */
    public static CommonStructure.FeatureList parseCastResponse(Context context,
            ServiceSettings serviceSettings, String castId, int productId, int startNumber,
            int endNumber, String otherImageSizeId, String castImageSizeId) throws JSONException, IOException {

        CommonStructure.FeatureList result = null;

        String requestUrl = ProductUrl.getResponseCastUrl(context,
                serviceSettings, castId, productId, startNumber, endNumber, otherImageSizeId, castImageSizeId);

        if (requestUrl == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseCast request is : null");
            return null;
        }

        // The body is fetched without a handler and must start with '{' before parseCastInfo turns
        // it into a FeatureList.
        String json = HttpExecutor.fetchString(requestUrl);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseCast response is NULL");
        }  else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseCast response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseCastInfo(json);
        }

        return result;
    }

    /**
     * startNumber and endNumber go to the URL unchecked.
     */
    public static CommonStructure.ProductReview parseProductReviewResponse(Context context,
            ServiceSettings serviceSettings, int productId, int startNumber, int endNumber) throws JSONException, IOException {
        CommonStructure.ProductReview result = null;

        String requestUrl = ProductUrl.getProductReviewUrl(context,
                serviceSettings, productId, startNumber, endNumber);

        if (requestUrl == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseProductReview request is : null");
            return null;
        }

        String json = HttpExecutor.fetchString(requestUrl);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseProductReview response is NULL");
        } else if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseProductReview response is : NOT JSON = response " + json);
        } else {
            // parseProductReview reads this body, while the user-review list below takes the same
            // productId and range arguments but uses parseUserReviews and returns a ContentPage.
            result = ResponseParser.parseProductReview(json);
        }

        return result;
    }

    /**
     * Loads the user reviews of productId in the startNumber to endNumber range; the range goes to
     * the URL unchecked.
     */
    public static CommonStructure.ContentPage parseUserReviewsResponse(Context context,
            ServiceSettings serviceSettings, int productId, int startNumber, int endNumber) throws JSONException, IOException {
        CommonStructure.ContentPage result = null;

        String requestUrl = ProductUrl.getUserReviewsUrl(context, serviceSettings, productId, startNumber, endNumber);

        if (requestUrl == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseUserReviews request is : null");
            return null;
        }

        String json = HttpExecutor.fetchString(requestUrl);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseUserReviews response is NULL");
        } else if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseUserReviews response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseUserReviews(json);
        }

        return result;
    }

    /**
     * Posts a new review through ProductApi with rating and comment unchanged; nothing is checked
     * here.
     */
    public static CommonStructure.ShowList parseAddUserReviewResponse(ServiceSettings serviceSettings,
            int productId, int rating, String comment) throws JSONException, IOException {
        CommonStructure.ShowList result = null;

        String json = ProductApi.addUserReview(serviceSettings, productId, rating, comment);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseAddUserReview response is NULL");
        } else if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseAddUserReview response is : NOT JSON = response " + json);
        } else {
            // Add and edit both parse through parseAddEditReview and return a ShowList, so a
            // change to that parser affects both calls.
            result = ResponseParser.parseAddEditReview(json);
        }

        return result;
    }

    /**
     * cmds is sent only on edit; the add call has no cmds.
     */
    public static CommonStructure.ShowList parseEditUserReviewResponse(ServiceSettings serviceSettings,
            int productId, int reviewId, String cmds, int rating, String comment) throws JSONException, IOException {
        // reviewId selects the review to change, and rating and comment are forwarded as given,
        // just like in the add call.
        CommonStructure.ShowList result = null;

        String json = ProductApi.editUserReview(serviceSettings, productId, reviewId, cmds, rating, comment);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseEditUserReview response is NULL");
        } else if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseEditUserReview response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseAddEditReview(json);
        }

        return result;
    }
}
