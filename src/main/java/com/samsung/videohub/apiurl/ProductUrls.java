/*
 * Builds catalogue request URLs (categories, product lists, single products, favorites, related
 * content, photos, cast and reviews). Each joins a store base URL from ServiceSettings with shared
 * parameters such as access token, shop, channel, device, rating level and language, then adds
 * method-specific ones. Most methods use getStoreUrl(false), return null when it is null, and
 * otherwise log the URL under a tag via CommonUtil.logRequest. getProductUrl uses
 * getStoreUrl(true), and getBannerUrl has no null check. Several methods add userId only when
 * CommonUtil.shouldRefreshSession(context) returns false, so the same call can yield URLs with or
 * without it.
 */
package com.samsung.videohub.apiurl;

import android.content.Context;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Product相關的api url
 */
public class ProductUrls {
	
	/**
	 * homeType, the account name and the sales code are optional extras appended after the fixed
	 * parameters; each is skipped when null, and homeType and the sales code are also skipped when
	 * empty.
	 */
	public static String getMainCategoriesUrl(Context context, ServiceSettings settings, String homeType) {
		String url = null;
		// A null base URL short-circuits the whole method, returning null without logging.
		if (settings.getStoreUrl(false) != null) {
			url = settings.getStoreUrl(false) + "/categories/MAIN?" 
				   + "access_token=" + settings.getCachedValue()
				   + "&shopId="      + settings.getShopId()
				   + "&channelId="   + settings.getChannelId()
				   + "&deviceId="    + settings.getModelWithSalesCode()
				   + "&ratingLevel=" + settings.getRatingLevel()
				   + "&languageCode=" + settings.getLanguageCode()
				   + "&deviceUid="   + settings.getUrlEncodedDeviceUid();
			if (homeType != null && !homeType.equals("")) {
				url += "&homeType=" + homeType;
			}
		
			// Unlike homeType, the account name is checked only for null, so an empty name still
			// adds an empty email parameter.
			String deviceInfo = settings.getSamsungAccountName();
			if (deviceInfo != null) {
				url += "&email="  + deviceInfo;
			}					
		
			String salesCode = settings.getSalesCode();
			if ((salesCode != null) && (!salesCode.equals(""))) {
				url +="&csc=" + salesCode;
			}
			
			CommonUtil.logRequest("MAIN", url);
		}

		return url;
	}

	/**
	 * Banner requests carry the optional userId, the paired mcc/mnc codes and csc; the base URL is
	 * read without a null check, unlike most sibling builders.
	 */
	public static String getBannerUrl(Context context, ServiceSettings settings, String itemType, String itemCode) {
		String url = settings.getStoreUrl(false) + "/common/banner?"
				+ "access_token=" + settings.getCachedValue()
				+ "&shopId="      + settings.getShopId()
				+ "&channelId="   + settings.getChannelId()
				+ "&deviceId="    + settings.getModelWithSalesCode()
				+ "&deviceUid="   + settings.getUrlEncodedDeviceUid()
				+ "&ratingLevel=" + settings.getRatingLevel()
				+ "&languageCode=" + settings.getLanguageCode();
		// userId is attached only while shouldRefreshSession reports false; the same gate appears
		// in the category, product, listing, featured, related and user-review builders.
		if (!CommonUtil.shouldRefreshSession(context)) {
			url += "&userId=" + settings.getUserId();
		}

		final String clientId = settings.getRequestMcc();
		final String clientKey = settings.getRequestMnc();
		// Both codes must be non-null and non-empty; if either is missing, neither mcc nor mnc is
		// sent.
		if ((clientId != null) && (!clientId.equals(""))
				&& (clientKey != null) && (!clientKey.equals(""))) {
			url += "&mcc="  + clientId;
			url += "&mnc=" + clientKey;
		}

		final String salesCode = settings.getSalesCode();
		if ((salesCode != null) && (!salesCode.equals(""))) {
			url +="&csc=" + salesCode;
		}
		CommonUtil.logRequest("banner", url);

		return url;
	}

	/**
	 * Category lookups are filtered by productTypeCode, taken directly from the argument.
	 */
	public static String getCategoriesUrl(Context context, ServiceSettings settings, String productType) {
		String url = null;
		if (settings.getStoreUrl(false) != null) {
			url = settings.getStoreUrl(false) + "/categories?"
				   + "access_token=" + settings.getCachedValue()
				   + "&shopId="      + settings.getShopId()
				   + "&channelId="   + settings.getChannelId()
				   + "&deviceId="    + settings.getModelWithSalesCode()
				   + "&deviceUid="   + settings.getUrlEncodedDeviceUid()
				   + "&productTypeCode=" + productType
				   + "&ratingLevel=" + settings.getRatingLevel()
				   + "&languageCode=" + settings.getLanguageCode();
			if (!CommonUtil.shouldRefreshSession(context)) {
				url += "&userId=" + settings.getUserId();
			}
			CommonUtil.logRequest("categories", url);
		}

		return url;
	}	

	/**
	 * The category id from requestInfo forms part of the path, while its type, paging range and
	 * sort become query parameters; e.g. categoryId 7, startNum 1, endNum 20 gives
	 * .../video/category/7/products?...&startNum=1&endNum=20&sort=...
	 */
	public static String getProductsUrl(Context context, ServiceSettings settings, CommonStructure.ProductsRequestInfo requestInfo) {
		String url = null;
		if (settings.getStoreUrl(false) != null) {
			url = settings.getStoreUrl(false) + "/video/category/" + requestInfo.categoryId + "/products?"
				   + "access_token=" + settings.getCachedValue()
				   + "&shopId="      + settings.getShopId()
				   + "&channelId="   + settings.getChannelId()
				   + "&deviceId="    + settings.getModelWithSalesCode()
				   + "&deviceUid="   + settings.getUrlEncodedDeviceUid()
				   + "&categoryType=" + requestInfo.categoryType
				   + "&ratingLevel=" + settings.getRatingLevel()
				   + "&languageCode=" + settings.getLanguageCode()
				   + "&startNum="    + requestInfo.startNum
				   + "&endNum="      + requestInfo.endNum
				   + "&sort="        + requestInfo.sort;
			if (!CommonUtil.shouldRefreshSession(context)) {
				url += "&userId=" + settings.getUserId();
			}
			CommonUtil.logRequest("products", url);
		}

		return url;
	}
	
	/**
	 * Product detail URLs use getStoreUrl(true), unlike the other builders here; id becomes a path
	 * segment and the remaining arguments add optional parameters.
	 */
	public static String getProductUrl(Context context, ServiceSettings settings, int id, String clickLogUrl, String episodeDisplayOrder, int startNum, int endNum) {
		String url = null;
		if (settings.getStoreUrl(true) != null) {
			url = settings.getStoreUrl(true) + "/video/product/" + id + "?"
				   + "access_token=" + settings.getCachedValue()
				   + "&shopId="      + settings.getShopId()
				   + "&channelId="   + settings.getChannelId()
				   + "&deviceId="    + settings.getModelWithSalesCode()
				   + "&deviceUid="   + settings.getUrlEncodedDeviceUid()
				   + "&ratingLevel=" + settings.getRatingLevel()
				   + "&languageCode=" + settings.getLanguageCode();
			if (!CommonUtil.shouldRefreshSession(context)) {
				url += "&userId=" + settings.getUserId();
			}
			// The click log URL is form-encoded as UTF-8 because it is itself a URL whose ? and &
			// would otherwise split this query; e.g. a space becomes +.
			if ((clickLogUrl != null) && (clickLogUrl.length() > 0)) {
				try {
					url += "&clickLogUrl=" + URLEncoder.encode(clickLogUrl, "UTF-8");
				} catch (final UnsupportedEncodingException e) {
					CommonUtil.logError("EGVideoAPP", e.getMessage(), e);
				}
			}
			if (!CommonUtil.isEmptyString(episodeDisplayOrder)) {
				url += "&episodeDisplayOrder=" + episodeDisplayOrder;
			}
			// -1 marks an unset bound, and the range is sent only when both bounds are set, so
			// startNum 1 with endNum -1 sends neither.
			if ((startNum != -1) && (endNum != -1)) {
				url += "&startNum=" + startNum;
				url += "&endNum=" + endNum;
			}			
			CommonUtil.logRequest("product", url);
		}

		return url;
	}


	/**
	 * endNum alone limits the result; no startNum is sent for the all-products listing.
	 */
	public static String getAllProductsUrl(Context context, ServiceSettings settings, String productType, int endNum) {
		String url = null;
		if (settings.getStoreUrl(false) != null) {
			url = settings.getStoreUrl(false) + "/video/products/all?"
			       + "access_token=" + settings.getCachedValue()
				   + "&shopId="      + settings.getShopId()
				   + "&channelId="   + settings.getChannelId()
				   + "&deviceId="    + settings.getModelWithSalesCode()
			       + "&deviceUid="   + settings.getUrlEncodedDeviceUid()
				   + "&productTypeCode=" + productType
				   + "&ratingLevel=" + settings.getRatingLevel()
				   + "&languageCode=" + settings.getLanguageCode()
				   + "&endNum="      + endNum;
			if (!CommonUtil.shouldRefreshSession(context)) {
				url += "&userId=" + settings.getUserId();
			}
			CommonUtil.logRequest("products/all", url);
		}

		return url;
	}	
	
	/**
	 * Uses the same path scheme as getProductsUrl but for featuredAll, with paging from
	 * requestInfo and no categoryType or sort parameter.
	 */
	public static String getFeaturedAllUrl(Context context, ServiceSettings settings, CommonStructure.ProductsRequestInfo requestInfo) {
		String url = null;
		if (settings.getStoreUrl(false) != null) {
			url = settings.getStoreUrl(false) + "/video/category/" + requestInfo.categoryId  + "/featuredAll?"
				   + "access_token=" + settings.getCachedValue()
				   + "&shopId="      + settings.getShopId()
				   + "&channelId="   + settings.getChannelId()
				   + "&deviceId="    + settings.getModelWithSalesCode()
				   + "&deviceUid="   + settings.getUrlEncodedDeviceUid()
				   + "&ratingLevel=" + settings.getRatingLevel()
				   + "&languageCode=" + settings.getLanguageCode()
				   + "&startNum="    + requestInfo.startNum
				   + "&endNum="      + requestInfo.endNum;
			if (!CommonUtil.shouldRefreshSession(context)) {
				url += "&userId=" + settings.getUserId();
			}
			CommonUtil.logRequest("makeRequestFeaturedAll", url);
		}

		return url;
	}
	
	/**
	 * Favorites include the stored userId without the session check used by the other list
	 * builders, and take their paging bounds directly.
	 */
	public static String getFavoritesUrl(ServiceSettings settings, int startNum, int endNum) {
		String url = null;
		if (settings.getStoreUrl(false) != null) {
			url =  settings.getStoreUrl(false) + "/products/favorites?"
					   + "access_token=" + settings.getCachedValue()
					   + "&shopId="      + settings.getShopId()
					   + "&channelId="   + settings.getChannelId()
					   + "&deviceId="    + settings.getModelWithSalesCode()
					   + "&deviceUid="   + settings.getUrlEncodedDeviceUid()
					   + "&languageCode=" + settings.getLanguageCode()
					   + "&userId="      + settings.getUserId()
					   + "&startNum="    + startNum
					   + "&endNum="      + endNum;
			CommonUtil.logRequest("FavoritesList", url);
		}

		return url;	
	}
	
	/**
	 * relatedCount is fixed at 10 here, so callers cannot change it.
	 */
	public static String getRelatedContentsUrl(Context context, ServiceSettings settings, int productId, String contentbasedOnly) {
		String url = null;
		if (settings.getStoreUrl(false) != null) {
			url =  settings.getStoreUrl(false) + "/products/relatedContents?"
					+ "access_token=" + settings.getCachedValue()
					+ "&shopId="      + settings.getShopId()
					+ "&channelId="   + settings.getChannelId()
					+ "&deviceId="    + settings.getModelWithSalesCode()
					+ "&deviceUid="   + settings.getUrlEncodedDeviceUid()
					+ "&productId="   + productId
					+ "&relatedCount=" + 10
					+ "&ratingLevel=" + settings.getRatingLevel()
					+ "&languageCode=" + settings.getLanguageCode();
			if (!CommonUtil.shouldRefreshSession(context)) {
				url += "&userId=" + settings.getUserId();
			}
			// contentbasedOnly is added only when it is non-null and non-empty, and it is passed
			// through as given.
			if ((contentbasedOnly != null) && (contentbasedOnly.length() > 0)) {
				url += "&contentbasedOnly=" + contentbasedOnly;
			} 
			CommonUtil.logRequest("RelatedContents", url);
		}

		return url;	
	}
	
	/**
	 * The two size lists are passed through as single parameter values: photo sizes as
	 * photoImageSizeId and cast sizes as castImageSizeId.
	 */
	public static String getProductPhotoCastUrl(Context context, ServiceSettings settings, int productId, String photoSizeList, String castSizeList) {
		String url = null;
		if (settings.getStoreUrl(false) != null) {
			url =  settings.getStoreUrl(false) + "/video/product/" + productId + "/productPhotoCast?"
					   + "access_token=" + settings.getCachedValue()
					   + "&shopId="      + settings.getShopId()
					   + "&channelId="   + settings.getChannelId()
					   + "&deviceId="    + settings.getModelWithSalesCode()
					   + "&ratingLevel=" + settings.getRatingLevel()
					   + "&languageCode=" + settings.getLanguageCode()
					   + "&photoImageSizeId=" + photoSizeList
					   + "&castImageSizeId=" + castSizeList;
			CommonUtil.logRequest("ProductPhotoCast", url);				   
		}

		return url;	
	}
	
	/**
	 * Argument order and parameter order differ: castImageIds becomes imageSizeId and
	 * posterImageIds becomes posterImageSizeId, and both are appended last.
	 */
	public static String getCastUrl(Context context, ServiceSettings settings, String castId, int productId, int startNum, int endNum,
			                      String posterImageIds, String castImageIds) {
		String url = null;
		if (settings.getStoreUrl(false) != null) {
			// castId is a string path segment, while productId goes into the query.
			url =  settings.getStoreUrl(false) + "/video/cast/" +  castId + "?"
					 + "access_token=" + settings.getCachedValue()
					 + "&shopId="      + settings.getShopId()
					 + "&channelId="   + settings.getChannelId()
					 + "&deviceId="    + settings.getModelWithSalesCode()
					 + "&productId="   + productId
					 + "&ratingLevel=" + settings.getRatingLevel()
					 + "&languageCode=" + settings.getLanguageCode()
					 + "&startNum="    + startNum
					 + "&endNum="      + endNum
					 + "&imageSizeId=" + castImageIds
					 + "&posterImageSizeId=" + posterImageIds;
			CommonUtil.logRequest("makeResponseCast", url);				   
		}

		return url;	
	}
	
	/**
	 * Product reviews use the /video/product/{id}/productReview path with paging bounds, but send
	 * no deviceUid or userId.
	 */
	public static String getProductReviewUrl(Context context, ServiceSettings settings, int productId, int startNum, int endNum) {
		String url = null;
		if (settings.getStoreUrl(false) != null) {
			url =  settings.getStoreUrl(false) + "/video/product/" + productId + "/productReview?"
					   + "access_token=" + settings.getCachedValue()
					   + "&shopId="      + settings.getShopId()
					   + "&channelId="   + settings.getChannelId()
					   + "&deviceId="    + settings.getModelWithSalesCode()
			    	   + "&ratingLevel=" + settings.getRatingLevel()
			    	   + "&languageCode=" + settings.getLanguageCode()
			    	   + "&startNum="    + startNum
			    	   + "&endNum="      + endNum;
			CommonUtil.logRequest("makeResponseProductReview", url);
		}

		return url;	
	}
	
	/**
	 * This builder uses the /product/ path without the /video prefix and sends no ratingLevel,
	 * unlike the product review builder.
	 */
	public static String getUserReviewsUrl(Context context, ServiceSettings settings, int productId, int startNum, int endNum) {
		String url = null;
		if (settings.getStoreUrl(false) != null) {
			url =  settings.getStoreUrl(false) + "/product/" + productId + "/userReviews?"
					   + "access_token=" + settings.getCachedValue()
					   + "&shopId="      + settings.getShopId()
					   + "&channelId="   + settings.getChannelId()
					   + "&deviceId="    + settings.getModelWithSalesCode()
			    	   + "&languageCode=" + settings.getLanguageCode()
			    	   + "&startNum="    + startNum
			    	   + "&endNum="      + endNum;
			if (!CommonUtil.shouldRefreshSession(context)) {
				url += "&userId=" + settings.getUserId();
			}
			CommonUtil.logRequest("makeResponseUserReviews", url);	
		}

		return url;	
	}	
}
