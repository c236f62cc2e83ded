package com.b.a.a.util;

/**
 * The tag a logger writes its lines under.
 */
public class LogTag {
    private final String tag;

    public LogTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
