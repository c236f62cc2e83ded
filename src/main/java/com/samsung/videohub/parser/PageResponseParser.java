/*
 * Fetches catalog data for browse screens (main and category listings, banners, category lists,
 * single products, featured lists, all-products pages and search results) and turns each response
 * into a CommonStructure object. Every method except parseSearchResult first asks
 * CategoryUrlBuilder for a request URL, sends it with HttpExecutor.get, checks the returned text
 * and hands it to a matching VideoHubResponseParser method. The class holds no fields, so the
 * static methods can be called in any order. On a null URL, a null response or text that does not
 * start with '{', each method logs an error and returns null, so callers must check for null.
 * IOException and JSONException from the called methods pass through unchanged.
 */
package com.samsung.videohub.parser;

import android.content.Context;

import com.http.client.HttpExecutor;
import com.samsung.videohub.api.SearchApi;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.response.VideoHubResponseParser;
import com.samsung.videohub.urls.CategoryUrlBuilder;

import java.io.IOException;

import org.json.JSONException;

public class PageResponseParser {

    /**
     * Builds the URL with buildMainCategoriesUrl for categoryType and returns the parsed
     * ScheduleInfo, or null if any step fails.
     */
    public static CommonStructure.ScheduleInfo parseMain(Context context, PreferenceStore preferenceStore, String categoryType) throws IOException, JSONException {
        // Starts as null so that every failure branch falls through to the single return and
        // yields null.
        CommonStructure.ScheduleInfo items = null;
        // A null URL means the builder could not form a request. No network call is made, and the
        // log line reads "request is : null" because the null is concatenated.
        String request = CategoryUrlBuilder.buildMainCategoriesUrl(context, preferenceStore, categoryType);
        if (request == null) {
        	CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseMain request is : " + request);
        } else {
        	String response = HttpExecutor.get(request);
        	// The checks run in order: null first, then indexOf("{") != 0, which rejects any text
        	// whose first character is not '{'. For example, "  {...}" gives 2, "[{...}]" gives 1
        	// and an empty string gives -1, so all three are logged as NOT JSON and never parsed.
        	if (response == null) {
           		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseMain response is NULL");
        	} else if (response.indexOf("{") != 0){
        		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseMain response is : NOT JSON");
           	} else {
        		// Passing true as the first flag is the only difference from the parseStoreList
        		// calls in parseCategoryProducts and parseCategoryFeatured, which pass false,
        		// false.
        		items = VideoHubResponseParser.parseStoreList(context, response, true, false);
         	}
        }
        return items;
    }

    /**
     * Unlike the other URL-based methods here, this one passes both categoryType and type to its
     * builder, and it parses with parsePromotionBanner into a CollectionInfo rather than a
     * ScheduleInfo.
     */
    public static CommonStructure.CollectionInfo parseBanner(Context context, PreferenceStore preferenceStore, String categoryType, String type) throws IOException, JSONException {
    	CommonStructure.CollectionInfo items = null;
        String request = CategoryUrlBuilder.buildBannerUrl(context, preferenceStore, categoryType, type);
        if (request == null) {
        	CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseBanner request is : " + request);
        } else {
        	String response = HttpExecutor.get(request);
        	if (response == null) {
           		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseBanner response is NULL");
        	} else if (response.indexOf("{") != 0){
        		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseBanner response is : NOT JSON");
           	} else {
        		items = VideoHubResponseParser.parsePromotionBanner(context, response, false);
         	}
        }
        return items;
    }

    /**
     * jsonData goes only to the URL builder and is never parsed here. The response goes to
     * parseStoreCategory, the only parser call in this class that takes no Context.
     */
    public static CommonStructure.ProviderList parseCategoryList(Context context, PreferenceStore preferenceStore, String jsonData) throws IOException, JSONException {
        CommonStructure.ProviderList items = null;
        String request = CategoryUrlBuilder.buildCategoriesUrl(context, preferenceStore, jsonData);
        if (request == null) {
        	CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseCategoryList request is : " + request);
        } else {
        	String response = HttpExecutor.get(request);
        	if (response == null) {
           		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseCategoryList response is NULL");
        	} else if (response.indexOf("{") != 0){
        		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseCategoryList response is : NOT JSON");
           	} else {
        		items = VideoHubResponseParser.parseStoreCategory(response);
         	}
        }
        return items;
    }

    /**
     * All request parameters travel in productsRequestInfo. The response is parsed by the same
     * parseStoreList call as in parseCategoryFeatured, so both return a ScheduleInfo built the
     * same way from differently built URLs.
     */
    public static CommonStructure.ScheduleInfo parseCategoryProducts(Context context, PreferenceStore preferenceStore, CommonStructure.ProductsRequestInfo productsRequestInfo) throws IOException, JSONException {
        CommonStructure.ScheduleInfo items = null;
        String request = CategoryUrlBuilder.buildProductsUrl(context, preferenceStore, productsRequestInfo);
        if (request == null) {
        	CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseCategoryProducts request is : " + request);
        } else {
        	String response = HttpExecutor.get(request);
        	if (response == null) {
           		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseCategoryProducts response is NULL");
           	} else if (response.indexOf("{") != 0){
        		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseCategoryProducts response is : NOT JSON");
           	} else {
        		items = VideoHubResponseParser.parseStoreList(context, response, false, false);
         	}
        }
        return items;
    }

    /**
     * Takes the product id as an int, while parseProductAll takes it as a String; each is
     * forwarded unchanged to its own builder.
     */
    public static CommonStructure.ProductInfo parseProducts(Context context, PreferenceStore preferenceStore, int productId) throws IOException, JSONException {
        CommonStructure.ProductInfo items = null;
        String request = CategoryUrlBuilder.buildProductUrl(context, preferenceStore, productId);
        if (request == null) {
        	CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseProducts request is : " + request);
        } else {
        	String response = HttpExecutor.get(request);
        	if (response == null) {
        		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseProducts response is NULL");
           	} else if (response.indexOf("{") != 0){
        		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseProducts response is : NOT JSON");
           	} else {
        		items = VideoHubResponseParser.parseProductInfo(context, response);
         	}
        }
        return items;
    }

    public static CommonStructure.ScheduleInfo parseCategoryFeatured(Context context, PreferenceStore preferenceStore, String jsonData, int from, int size) throws IOException, JSONException {
        CommonStructure.ScheduleInfo items = null;
        // buildFeaturedUrl takes no Context, but context is still needed for parseStoreList below.
        // from and size go straight into the URL, and no range check is done here.
        String request = CategoryUrlBuilder.buildFeaturedUrl(preferenceStore, jsonData, from, size);
        if (request == null) {
          	CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseCategoryFeatured request is : " + request);
        } else {
        	String response = HttpExecutor.get(request);
        	if (response == null) {
           		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseCategoryFeatured response is NULL");
           	} else if (response.indexOf("{") != 0){
           		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseCategoryFeatured response is : NOT JSON");
           	} else {
           		items = VideoHubResponseParser.parseStoreList(context, response, false, false);
         	}
        }
        return items;
    }

    /**
     * offset is forwarded unchanged to buildAllProductsUrl. The method does no paging itself and
     * returns one parsed GenreGroup per call.
     */
    public static CommonStructure.GenreGroup parseProductAll(Context context, PreferenceStore preferenceStore, String productId, int offset) throws IOException, JSONException {
        CommonStructure.GenreGroup items = null;
        String request = CategoryUrlBuilder.buildAllProductsUrl(context, preferenceStore, productId, offset);
        if (request == null) {
        	CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseProductAll request is : " + request);
        } else {
        	String response = HttpExecutor.get(request);
        	if (response == null) {
        		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseProductAll response is NULL");
           	} else if (response.indexOf("{") != 0){
        		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseProductAll response is : NOT JSON");
           	} else {
           		items = VideoHubResponseParser.parseProductAllInfo(context, response);
         	}
        }
        return items;
    }
    
    public static CommonStructure.ScheduleInfo parseSearchResult(Context context, PreferenceStore preferenceStore, CommonStructure.SearchRequestInfo info) throws IOException, JSONException {
    	CommonStructure.ScheduleInfo items = null;
    	// SearchApi.searchProducts makes the request and returns the body, so there is no
    	// request-URL step here; only the null check and the first-character check apply.
    	String response = SearchApi.searchProducts(context, preferenceStore, info);
        if (response == null) {
        	CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseOspSearchResult response is NULL");
        } else if (response.indexOf("{") != 0){
        	CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseOspSearchResult response is : NOT JSON");
        } else {
        	// The parser gets the Context along with the body and returns a ScheduleInfo, the same
        	// result type as the listing methods above.
        	items = VideoHubResponseParser.parseOspSearch(context, response);
        }
        return items;
    }
}
