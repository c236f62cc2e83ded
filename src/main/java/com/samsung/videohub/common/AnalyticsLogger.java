package com.samsung.videohub.common;

import android.content.Context;

import com.data.collector.config.DataCollector;
import com.data.collector.config.DataCollectorConfigurator;
import com.data.collector.config.ReportException;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics events, handed to the collector (configured from the wt_dc_* settings on
 * first use). Each event is stored and sent by the collector's queue when its checks pass.
 */
public class AnalyticsLogger {

	/** A page the user sees, by its name ("store page", "contents page", ...). */
	public static void logScreen(Context context, String page) {
		track(context, "/screen", page, null);
	}

	/** An action by its name ("purchase", "rent", "browse", "play", ...). */
	public static void logEvent(Context context, String event) {
		track(context, "/event", event, null);
	}

	public static void logCategoryClick(Context context, String category) {
		track(context, "/category", category, null);
	}

	public static void logContentView(Context context, Object productId, String title, String category) {
		track(context, "/content", "view", content(productId, title, category));
	}

	/** An action on one title: a click (from where), a favourite added or removed. */
	public static void logClick(Context context, Object productId, String title, String category, String action) {
		track(context, "/content", action, content(productId, title, category));
	}

	public static void logRecommendations(Context context, Object productId, String title, String category,
			int relatedCount, int similarCount) {
		Map<String, String> params = content(productId, title, category);
		params.put("related", String.valueOf(relatedCount));
		params.put("similar", String.valueOf(similarCount));
		track(context, "/content", "recommendations", params);
	}

	public static void logPurchase(Context context, Object productId, String title, String pricingType) {
		Map<String, String> params = content(productId, title, null);
		params.put("pricingType", pricingType);
		track(context, "/purchase", "purchase", params);
	}

	public static void logPlayback(Context context, Object productId, String title, String thumbnailUrl) {
		track(context, "/playback", "play", content(productId, title, null));
	}

	/** A search and the number of results it found. */
	public static void logSearch(Context context, String keyword, String searchType, String resultCount) {
		if (configure(context)) {
			try {
				DataCollector.getInstance().trackSearch("/search", keyword, searchType, null, resultCount, null);
			} catch (ReportException e) {
				CommonUtil.logError("EGVideoAPP", "AnalyticsLogger - " + e.getMessage());
			}
		}
	}

	private static Map<String, String> content(Object productId, String title, String category) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", String.valueOf(productId));
		params.put("title", title);
		if (category != null) {
			params.put("category", category);
		}
		return params;
	}

	private static void track(Context context, String path, String name, Map<String, String> params) {
		if (configure(context)) {
			try {
				DataCollector.getInstance().trackCustom(path, name, params);
			} catch (ReportException e) {
				CommonUtil.logError("EGVideoAPP", "AnalyticsLogger - " + e.getMessage());
			}
		}
	}

	/** Configures the collector once (the collector keeps events only once configured). */
	private static boolean configure(Context context) {
		if (context == null) {
			return false;
		}
		DataCollectorConfigurator.configure(context);
		return true;
	}
}
