package com.samsung.videohub.common;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Marks the parts of a text that match the search query, as HTML for Html.fromHtml.
 */
public class SearchHighlighter {

    private static final String HIGHLIGHT_START = "<font color=\"#1E88E5\"><b>";
    private static final String HIGHLIGHT_END = "</b></font>";

    /**
     * Every case-insensitive occurrence of query in text is highlighted; the rest of the text is
     * HTML-escaped. A null or empty query gives the escaped text.
     */
    public static String highlightMatches(String query, String text) {
        if (text == null) return "";
        if (query == null || query.trim().length() == 0) return TextUtils.htmlEncode(text);
        String needle = query.trim().toLowerCase(Locale.getDefault());
        String haystack = text.toLowerCase(Locale.getDefault());
        StringBuilder html = new StringBuilder();
        int from = 0;
        int at;
        while ((at = haystack.indexOf(needle, from)) >= 0 && haystack.length() == text.length()) {
            html.append(TextUtils.htmlEncode(text.substring(from, at)));
            html.append(HIGHLIGHT_START).append(TextUtils.htmlEncode(text.substring(at, at + needle.length()))).append(HIGHLIGHT_END);
            from = at + needle.length();
        }
        html.append(TextUtils.htmlEncode(text.substring(from)));
        return html.toString();
    }
}
