/*
 * Fetches product, category, search, favorite, review and related data over HTTP and turns each
 * JSON reply into a CommonStructure object. Most methods build a request URL with ProductUrls and
 * fetch it with HttpExecutor.fetchString. The search, favorite-command, autocomplete and
 * review-writing methods instead get the reply body straight from ProductRequests. Whichever way
 * the body arrives, it passes the same check: a null URL, a null body or a body whose first
 * character is not '{' is logged and yields null, and otherwise one ResponseParser method builds
 * the result. All methods are static, no mutable state is shared between calls, and JSONException
 * and IOException from the callees are not caught here.
 */
package com.samsung.videohub.everglades.response;

import android.content.Context;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.http.HttpExecutor;
import com.samsung.videohub.common.http.StringResponseHandler;
import com.samsung.videohub.api.request2.ProductRequests;
import com.samsung.videohub.apiurl.ProductUrls;
import com.samsung.videohub.parser2.ResponseParser;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;

import org.json.JSONException;

public class CatalogApi {

    /**
     * Error-log tag for every method in this class except getBannerResponse.
     */
    private static final String LOG_TAG = "EGVideoErrorParser";

    /**
     * Used only by getBannerResponse, whose messages also carry a "[MediaHub]" prefix instead of
     * "[Everglades]".
     */
    private static final String LOG_TAG_MEDIAHUB = "EGVideoParser";

    /**
     * Returns the main category schedule for type, or null when no URL is built, no body comes
     * back or the body is not a JSON object.
     */
    public static CommonStructure.ScheduleInfo getMainResponse(Context context, ServiceSettings mSettings, String type) throws JSONException, IOException {

        // Stays null unless every step succeeds, so a null return does not tell the caller which
        // step failed; only the log line does.
        CommonStructure.ScheduleInfo main = null;

        String requestMainUrl = ProductUrls.getMainCategoriesUrl(context, mSettings, type);

        // A null URL ends the method here, before any network call is made.
        if (requestMainUrl == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseMain request is : null");

        } else {

            // fetchString hands back the body as a String, so this method waits for the network
            // reply before going on.
            String responseMain = HttpExecutor.fetchString(requestMainUrl);

            // A null body is logged apart from a non-JSON body, so the log shows which step
            // failed; both cases return null.
            if (responseMain == null) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseMain response is NULL");

            } else {

                // indexOf gives the first position of '{', so only a body whose very first
                // character is '{' passes. "{\"a\":1}" gives 0 and is parsed. " {...}" with a
                // leading space gives 1, and "[{...}]" also gives 1. "" or "[]" gives -1. All
                // three of those are rejected.
                int resStart = responseMain.indexOf("{");

                if (resStart != 0) {

                    // The whole body is appended to the message, so a long non-JSON reply ends up
                    // in the log in full.
                    CommonUtil.logError(LOG_TAG, "[Everglades] responseMain response is : NOT JSON = response " + responseMain);

                } else {

                    // The last argument is a label built from type; for example, type "movie"
                    // gives "Main(movie)". The false flag and type go to the parser as given.
                    main = ResponseParser.parseMainStoreList(context, responseMain, false, type, "Main(" + type + ")");

                }
            }
        }

        // An exception thrown by the fetch or the parser is not caught, so it reaches the caller
        // instead of this return.
        return main;
    }

    /**
     * Returns the banner collection for type and categoryType, or null when any step fails.
     */
    public static CommonStructure.CollectionInfo getBannerResponse(Context context, ServiceSettings mSettings, String type, String categoryType) throws JSONException, IOException {

        CommonStructure.CollectionInfo collection = null;

        String requestBannerUrl = ProductUrls.getBannerUrl(context, mSettings, type, categoryType);

        if (requestBannerUrl == null) {

            // requestBannerUrl is null on this branch, so string concatenation writes the text
            // "null" into the message.
            CommonUtil.logError(LOG_TAG_MEDIAHUB, "[MediaHub] responseBanner request is : "+requestBannerUrl);

        } else {

            // Same one-argument fetch as getMainResponse, with no response handler.
            String responseBanner = HttpExecutor.fetchString(requestBannerUrl);

            if (responseBanner == null) {

                CommonUtil.logError(LOG_TAG_MEDIAHUB, "[MediaHub] responseBanner response is NULL");

            } else {

                int resStart = responseBanner.indexOf("{");

                if (resStart != 0) {

                    // Unlike the other methods, this message leaves the body out of the log.
                    CommonUtil.logError(LOG_TAG_MEDIAHUB, "[MediaHub] responseBanner response is : NOT JSON");

                } else {

                    // Only context and the body reach the parser; type and categoryType are used
                    // just to build the URL.
                    collection = ResponseParser.parsePromotionBanner(context, responseBanner);

                }
            }
        }

        return collection;
    }

    /**
     * Returns the category provider list for type, or null on any failed step.
     */
    public static CommonStructure.ProviderList getCategoryListResponse(Context context, ServiceSettings mSettings, String type) throws JSONException, IOException {

        CommonStructure.ProviderList providerList = null;

        // Uses getCategoriesUrl, a different builder from the getMainCategoriesUrl call in
        // getMainResponse, though both take the same three arguments.
        String requestCategoryListUrl = ProductUrls.getCategoriesUrl(context, mSettings, type);

        if (requestCategoryListUrl == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseCategoryList request is : null");

        } else {

            String responseCategoryList = HttpExecutor.fetchString(requestCategoryListUrl);

            if (responseCategoryList == null) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseCategoryList response is NULL");

            } else {

                int resStart = responseCategoryList.indexOf("{");

                if (resStart != 0) {

                    CommonUtil.logError(LOG_TAG, "[Everglades] responseCategoryList response is : NOT JSON = response " + responseCategoryList);

                } else {

                    // The argument order differs from parseMainStoreList. Here the false flag
                    // comes before type, the body comes last, and no label is passed.
                    providerList = ResponseParser.parseStoreCategory(context, false, type, responseCategoryList);

                }
            }
        }

        return providerList;
    }

    /**
     * Get the products of a category
     *
     * @param context
     * @param mSettings
     * @param params    The request parameters
     * @return ScheduleInfo
     */
    public static CommonStructure.ScheduleInfo getCategoryProductsResponse(Context context, ServiceSettings mSettings, CommonStructure.ProductsRequestInfo params) throws JSONException, IOException {

        // params is read only by the URL builder; the parser below sees just context and the body.
        CommonStructure.ScheduleInfo categoryProducts = null;

        String requestCategoryProductsUrl = ProductUrls.getProductsUrl(context, mSettings, params);

        if (requestCategoryProductsUrl == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseCategoryProducts request is : null");

        } else {

            // Same one-argument fetch as the methods above, so no context reaches the HTTP layer
            // for this call.
            String responseCategoryProducts = HttpExecutor.fetchString(requestCategoryProductsUrl);

            if (responseCategoryProducts == null) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseCategoryProducts response is NULL");

            } else {

                int resStart = responseCategoryProducts.indexOf("{");

                if (resStart != 0) {

                    CommonUtil.logError(LOG_TAG, "[Everglades] responseCategoryProducts response is : NOT JSON = response " + responseCategoryProducts);

                } else {

                    categoryProducts = ResponseParser.parseCategoryProducts(context, responseCategoryProducts);

                }
            }
        }

        return categoryProducts;
    }

    /**
     * Get a product(content) information
     *
     * @param context
     * @param mSettings
     * @param productId
     * @param clickLogUrl
     * @param episodeDisplayOrder
     * @param startNum
     * @param endNum
     * @return ProductInfo
     */
    public static CommonStructure.ProductInfo getProductsResponse(Context context, ServiceSettings mSettings, int productId, String clickLogUrl, String episodeDisplayOrder, int startNum, int endNum) throws JSONException, IOException {

        // startNum and endNum go unchanged to the URL builder, which receives them together with
        // episodeDisplayOrder and productId.
        CommonStructure.ProductInfo productInfo = null;

        String requestProductsUrl = ProductUrls.getProductUrl(context, mSettings, productId, clickLogUrl, episodeDisplayOrder, startNum, endNum);

        if (requestProductsUrl == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseProducts request is : null");

        } else {

            // This is the only fetch in this class that supplies its own StringResponseHandler.
            // The handler gets the context before the two-argument fetchString overload is called.
            StringResponseHandler handler = new StringResponseHandler();
            handler.setContext(context);
            String responseProducts = HttpExecutor.fetchString(requestProductsUrl, handler);

            if (responseProducts == null) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseProducts response is NULL");

            } else {

                int resStart = responseProducts.indexOf("{");

                if (resStart != 0) {

                    CommonUtil.logError(LOG_TAG, "[Everglades] responseProducts response is : NOT JSON = response " + responseProducts);

                } else {

                    // parseProductInfo takes only the body, so productId and the paging numbers
                    // are not checked against the reply.
                    productInfo = ResponseParser.parseProductInfo(responseProducts);
                }
            }
        }

        return productInfo;
    }

    /**
     * Get all information of a product
     *
     * @param context
     * @param mSettings
     * @param productType
     * @param endNum
     * @return GenreGroup
     */
    public static CommonStructure.GenreGroup getProductAllResponse(Context context, ServiceSettings mSettings, String productType, int endNum) throws JSONException, IOException {

        // endNum is an int and goes to the URL builder unchanged. A null result covers each
        // failure step.
        CommonStructure.GenreGroup genreGroup = null;

        String requestProductAllUrl = ProductUrls.getAllProductsUrl(context, mSettings, productType, endNum);

        if (requestProductAllUrl == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseProductAll request is : null");

        } else {

            // Plain fetch without a handler, unlike getProductsResponse.
            String responseProductAll = HttpExecutor.fetchString(requestProductAllUrl);

            if (responseProductAll == null) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseProductAll response is NULL");

            } else {

                int resStart = responseProductAll.indexOf("{");

                if (resStart != 0) {

                    CommonUtil.logError(LOG_TAG, "[Everglades] responseProductAll response is : NOT JSON = response " + responseProductAll);

                } else {

                    // The parser receives context as well as the body, as parseCategoryProducts
                    // does; most other parsers here take the body alone.
                    genreGroup = ResponseParser.parseProductAllInfo(context, responseProductAll);
                }
            }
        }

        return genreGroup;
    }

    /**
     * Search
     *
     * @param context
     * @param mSettings
     * @param searchParam
     * @return ScheduleInfo
     */
    public static CommonStructure.ScheduleInfo getOspSearchResponse(Context context, ServiceSettings mSettings, CommonStructure.SearchRequestInfo searchParam) throws JSONException, IOException {

        CommonStructure.ScheduleInfo ospSearch = null;

        // No URL step here: requestOspSearch returns the reply body itself, so the only failures
        // logged are a null body or a non-JSON body.
        String responseOspSearch = ProductRequests.requestOspSearch(context, mSettings, searchParam);

        if (responseOspSearch == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseOspSearchResult response is NULL");

        } else {

            int resStart = responseOspSearch.indexOf("{");

            if (resStart != 0) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseOspSearchResult response is : NOT JSON = response " + responseOspSearch);

            } else {

                // The parser gets only the body; searchParam does not reach it.
                ospSearch = ResponseParser.parseOspSearch(responseOspSearch);
            }
        }

        return ospSearch;
    }

    /**
     * Complex search by searchParam
     *
     * @param context
     * @param mSettings
     * @param searchParam
     * @return GroupInfo
     */
    public static CommonStructure.GroupInfo getComplexSearchResponse(Context context, ServiceSettings mSettings, CommonStructure.SearchRequestInfo searchParam) throws JSONException, IOException {

        CommonStructure.GroupInfo complexSearch = null;

        // Takes the same SearchRequestInfo as getOspSearchResponse, but goes through a different
        // request and parser and yields a GroupInfo instead of a ScheduleInfo.
        String responseComplexSearch = ProductRequests.requestComplexSearch(context, mSettings, searchParam);

        if (responseComplexSearch == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseComplexSearchResult response is NULL");

        } else {

            int resStart = responseComplexSearch.indexOf("{");

            if (resStart != 0) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseComplexSearchResult response is : NOT JSON = response " + responseComplexSearch);

            } else {

                complexSearch = ResponseParser.parseComplexSearch(responseComplexSearch);
            }
        }

        return complexSearch;
    }

    /**
     * Get all featured items
     *
     * @param context
     * @param mSettings
     * @param featuredParam
     * @return TagList
     */
    public static CommonStructure.TagList getFeaturedAllResponse(Context context, ServiceSettings mSettings, CommonStructure.ProductsRequestInfo featuredParam) throws JSONException, IOException {

        CommonStructure.TagList featured = null;

        // featuredParam has the same type as the params of getCategoryProductsResponse but goes to
        // a different URL builder.
        String requestFeaturedAllUrl = ProductUrls.getFeaturedAllUrl(context, mSettings, featuredParam);

        if (requestFeaturedAllUrl == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseFeaturedAll request is : null");

        } else {

            // A body that starts with '{' is handed on in full; nothing here checks its size or
            // fields.
            String responseFeaturedAll = HttpExecutor.fetchString(requestFeaturedAllUrl);

            if (responseFeaturedAll == null) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseFeaturedAll response is NULL");

            } else {

                int resStart = responseFeaturedAll.indexOf("{");

                if (resStart != 0) {

                    CommonUtil.logError(LOG_TAG, "[Everglades] responseFeaturedAll response is : NOT JSON = response " + responseFeaturedAll);

                } else {

                    featured = ResponseParser.parseFeaturedAll(responseFeaturedAll);
                }
            }
        }

        return featured;
    }

    /**
     * Favorite command
     *
     * @param context
     * @param mSettings
     * @param productId
     * @param cmd
     * @return LinkInfo
     */
    public static CommonStructure.LinkInfo getFavoriteCmdResponse(Context context, ServiceSettings mSettings, String productId, String cmd) throws JSONException, IOException {

        CommonStructure.LinkInfo favoriteCmd = null;

        // requestFavorite receives no context, and productId is a String here, while the
        // URL-building product methods take an int productId.
        String responseFavoriteCmd = ProductRequests.requestFavorite(mSettings, productId, cmd);

        if (responseFavoriteCmd == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseFavoriteCmd response is NULL");

        } else {

            int resStart = responseFavoriteCmd.indexOf("{");

            if (resStart != 0) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseFavoriteCmd response is : NOT JSON = response " + responseFavoriteCmd);

            } else {

                // Only a result code is read from the reply, with the same parser that three
                // methods of PurchaseResponseParser use.
                favoriteCmd = ResponseParser.parseResultCode(responseFavoriteCmd);
            }
        }

        return favoriteCmd;
    }

    /**
     * Get favorites
     *
     * @param mSettings
     * @param startNum
     * @param endNum
     * @return CountryList
     */
    public static CommonStructure.CountryList getFavoritesListResponse(ServiceSettings mSettings, int startNum, int endNum) throws JSONException, IOException {

        // startNum and endNum go straight to the URL builder. This method needs no context.
        CommonStructure.CountryList favoritesList = null;

        String requestFavoritesListUrl = ProductUrls.getFavoritesUrl(mSettings, startNum, endNum);

        if (requestFavoritesListUrl == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseFavoritesList request is : null");

        } else {

            // No context is passed anywhere in this method, matching the context-free URL builder
            // above.
            String responseFavoritesList = HttpExecutor.fetchString(requestFavoritesListUrl);

            if (responseFavoritesList == null) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseFavoritesList response is NULL");

            } else {

                int resStart = responseFavoritesList.indexOf("{");

                if (resStart != 0) {

                    CommonUtil.logError(LOG_TAG, "[Everglades] responseFavoritesList response is : NOT JSON = response " + responseFavoritesList);

                } else {

                    // The paging bounds are not passed to the parser, so the list holds whatever
                    // range the server returned.
                    favoritesList = ResponseParser.parseFavoritesList(responseFavoritesList);
                }
            }
        }

        return favoritesList;
    }

    /**
     * Get related contents
     *
     * @param context
     * @param mSettings
     * @param renewToken
     * @param pcodes
     * @return SortOption
     */
    public static CommonStructure.SortOption getRelatedContentsResponse(Context context, ServiceSettings mSettings, int renewToken, String pcodes) throws JSONException, IOException {

        CommonStructure.SortOption relatedContents = null;

        // pcodes is used twice: once to build the URL here and again by the parser below.
        String requestRelatedContentsUrl = ProductUrls.getRelatedContentsUrl(context, mSettings, renewToken, pcodes);

        if (requestRelatedContentsUrl == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseRelatedContents request is : null");

        } else {

            String responseRelatedContents = HttpExecutor.fetchString(requestRelatedContentsUrl);

            if (responseRelatedContents == null) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseRelatedContents response is NULL");

            } else {

                int resStart = responseRelatedContents.indexOf("{");

                if (resStart != 0) {

                    CommonUtil.logError(LOG_TAG, "[Everglades] responseRelatedContents response is : NOT JSON = response " + responseRelatedContents);

                } else {

                    // The parser receives the same pcodes string that built the URL, along with
                    // the body.
                    relatedContents = ResponseParser.parseRelatedContents(responseRelatedContents, pcodes);
                }
            }
        }

        return relatedContents;
    }

    /**
     * AutoComplete based on Search
     *
     * @param mSettings
     * @param keyword
     * @param productType
     * @return BannerGroup
     */
    public static CommonStructure.BannerGroup getAutoCompleteResponse(ServiceSettings mSettings, String keyword, String productType) throws JSONException, IOException {

        // requestAutoComplete yields the body for keyword and productType, and that body is parsed
        // directly without a separate fetch.
        CommonStructure.BannerGroup autoComplete = null;

        String responseAutoComplete = ProductRequests.requestAutoComplete(mSettings, keyword, productType);

        if (responseAutoComplete == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseAutoComplete response is NULL");

        } else {

            // A null or non-JSON autocomplete body is logged and gives null, the same as a failed
            // search.
            int resStart = responseAutoComplete.indexOf("{");

            if (resStart != 0) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseAutoComplete response is : NOT JSON = response " + responseAutoComplete);

            } else {

                autoComplete = ResponseParser.parseAutoComplete(responseAutoComplete);
            }
        }

        return autoComplete;
    }

    /**
     * Get photos and cast of a product
     *
     * @param context
     * @param mSettings
     * @param productId
     * @param photoSizeList
     * @param castSizeList
     * @return RecommendationList
     */
    public static CommonStructure.RecommendationList getProductPhotoCastResponse(Context context, ServiceSettings mSettings, int productId, String photoSizeList, String castSizeList) throws JSONException, IOException {

        // Photos and cast of productId, in the sizes photoSizeList and castSizeList. The result is
        // null on any failure step.
        CommonStructure.RecommendationList productPhotoCast = null;

        String requestProductPhotoCastUrl = ProductUrls.getProductPhotoCastUrl(context, mSettings, productId, photoSizeList, castSizeList);

        if (requestProductPhotoCastUrl == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseProductPhotoCast request is : null");

        } else {

            String responseProductPhotoCast = HttpExecutor.fetchString(requestProductPhotoCastUrl);

            if (responseProductPhotoCast == null) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseProductPhotoCast response is NULL");

            } else {

                int resStart = responseProductPhotoCast.indexOf("{");

                if (resStart != 0) {

                    CommonUtil.logError(LOG_TAG, "[Everglades] responseProductPhotoCast response is : NOT JSON = response " + responseProductPhotoCast);

                } else {

                    // The size lists shape only the URL; parseProductPhotoCast reads the body
                    // alone.
                    productPhotoCast = ResponseParser.parseProductPhotoCast(responseProductPhotoCast);
                }
            }
        }

        return productPhotoCast;
    }

    /**
     * Get the cast information
     *
     * @param context
     * @param mSettings
     * @param castId
     * @param productId
     * @param startNum
     * @param endNum
     * @param posterImageIds
     * @param castImageIds
     * @return FeatureList
     */
    public static CommonStructure.FeatureList getCastResponse(Context context, ServiceSettings mSettings, String castId, int productId, int startNum, int endNum, String posterImageIds, String castImageIds) throws JSONException, IOException {

        // startNum, endNum, posterImageIds and castImageIds are passed unchanged to the URL builder.
        CommonStructure.FeatureList cast = null;

        String requestCastUrl = ProductUrls.getCastUrl(context, mSettings, castId, productId, startNum, endNum, posterImageIds, castImageIds);

        if (requestCastUrl == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseCast request is : null");

        } else {

            String responseCast = HttpExecutor.fetchString(requestCastUrl);

            if (responseCast == null) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseCast response is NULL");

            } else {

                int resStart = responseCast.indexOf("{");

                if (resStart != 0) {

                    CommonUtil.logError(LOG_TAG, "[Everglades] responseCast response is : NOT JSON = response " + responseCast);

                } else {

                    // castId and productId also shape only the URL; parseCastInfo reads the body
                    // alone.
                    cast = ResponseParser.parseCastInfo(responseCast);
                }
            }
        }

        return cast;
    }

    /**
     * Get product reviews
     *
     * @param context
     * @param mSettings
     * @param productId
     * @param startNum
     * @param endNum
     * @return ProductReview
     */
    public static CommonStructure.ProductReview getProductReviewResponse(Context context, ServiceSettings mSettings, int productId, int startNum, int endNum) throws JSONException, IOException {

        // productId, startNum and endNum go to the URL builder as given.
        CommonStructure.ProductReview search = null;

        String requestProductReviewUrl = ProductUrls.getProductReviewUrl(context, mSettings, productId, startNum, endNum);

        if (requestProductReviewUrl == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseProductReview request is : null");

        } else {

            String responseProductReview = HttpExecutor.fetchString(requestProductReviewUrl);

            if (responseProductReview == null) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseProductReview response is NULL");

            } else {

                int resStart = responseProductReview.indexOf("{");

                if (resStart != 0) {

                    CommonUtil.logError(LOG_TAG, "[Everglades] responseProductReview response is : NOT JSON = response " + responseProductReview);

                } else {

                    // The ProductReview is built from the body only; productId is not compared
                    // with the reply.
                    search = ResponseParser.parseProductReview(responseProductReview);
                }
            }
        }

        return search;
    }

    /**
     * Get user reviews
     *
     * @param context
     * @param mSettings
     * @param productId
     * @param startNum
     * @param endNum
     * @return ContentPage
     */
    public static CommonStructure.ContentPage getUserReviewsResponse(Context context, ServiceSettings mSettings, int productId, int startNum, int endNum) throws JSONException, IOException {

        // startNum and endNum go to the URL builder as given. The result is null on any failure step.
        CommonStructure.ContentPage out = null;

        String requestUserReviewsUrl = ProductUrls.getUserReviewsUrl(context, mSettings, productId, startNum, endNum);

        if (requestUserReviewsUrl == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseUserReviews request is : null");

        } else {

            String responseUserReviews = HttpExecutor.fetchString(requestUserReviewsUrl);

            if (responseUserReviews == null) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseUserReviews response is NULL");

            } else {

                int resStart = responseUserReviews.indexOf("{");

                if (resStart != 0) {

                    CommonUtil.logError(LOG_TAG, "[Everglades] responseUserReviews response is : NOT JSON = response " + responseUserReviews);

                } else {

                    // Same paging arguments as getProductReviewResponse, but a different URL
                    // builder and parser produce a ContentPage.
                    out = ResponseParser.parseUserReviews(responseUserReviews);
                }
            }
        }

        return out;
    }

    /**
     * Add a review for productId
     *
     * @param mSettings
     * @param productId
     * @param rating
     * @param text
     * @return ShowList
     */
    public static CommonStructure.ShowList addUserReviewResponse(ServiceSettings mSettings, int productId, int rating, String text) throws JSONException, IOException {

        CommonStructure.ShowList showList = null;

        // rating and text are forwarded as given; nothing in this method checks the rating range
        // or whether text is empty.
        String responseAddUserReview = ProductRequests.requestAddUserReview(mSettings, productId, rating, text);

        if (responseAddUserReview == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseAddUserReview response is NULL");

        } else {

            int resStart = responseAddUserReview.indexOf("{");

            if (resStart != 0) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseAddUserReview response is : NOT JSON = response " + responseAddUserReview);

            } else {

                // Add and edit both use parseAddEditReview, so both return a ShowList of the same
                // shape.
                showList = ResponseParser.parseAddEditReview(responseAddUserReview);
            }
        }

        return showList;
    }

    /**
     * edit a user's review for productId
     *
     * @param mSettings
     * @param productId
     * @param reviewId
     * @param cmd
     * @param rating
     * @param text
     * @return ShowList
     */
    public static CommonStructure.ShowList editUserReviewResponse(ServiceSettings mSettings, int productId, int reviewId, String cmd, int rating, String text) throws JSONException, IOException {

        // reviewId and cmd are passed to the request as given, alongside the same productId,
        // rating and text as in addUserReviewResponse.
        CommonStructure.ShowList showList = null;

        String responseEditUserReview = ProductRequests.requestEditUserReview(mSettings, productId, reviewId, cmd, rating, text);

        if (responseEditUserReview == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseEditUserReview response is NULL");

        } else {

            int resStart = responseEditUserReview.indexOf("{");

            if (resStart != 0) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseEditUserReview response is : NOT JSON = response " + responseEditUserReview);

            } else {

                // Same parser as addUserReviewResponse, so callers can handle add and edit replies
                // alike.
                showList = ResponseParser.parseAddEditReview(responseEditUserReview);
            }
        }

        return showList;
    }
}
