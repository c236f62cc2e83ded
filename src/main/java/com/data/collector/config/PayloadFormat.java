package com.data.collector.config;

/**
 * PayloadFormat is a enum that represents
 * the way the payload gets formatted.
 */
public enum PayloadFormat {
    /**
     * Plain text format
     */
    PLAIN("plain"),

    /**
     * XML format
     */
    XML("xml");

    private final String value;

    /**
     * Create PayloadFormat enum instance
     * out of a string value.
     *
     * @param value String name of the PayloadFormat enum instance
     */
    PayloadFormat(String value) {
        this.value = value;
    }

    /**
     * Read the string value and transform it into
     * the adequate PayloadFormat instance.
     *
     * @param value String value to match
     * @return Returns a PayloadFormat instance
     */
    public static PayloadFormat fromString(String value) {
        // Matching ignores case, and any unrecognised value maps to PLAIN. A null argument throws
        // NullPointerException from toLowerCase.
        return PLAIN.value.equals(value.toLowerCase())
                ? PLAIN : (XML.value.equals(value.toLowerCase())
                ? XML : PLAIN);
    }

    /**
     * Retrieve the string value of the
     * format.
     *
     * @return A string instance of this PayloadFormat.
     */
    @Override
    public String toString() {
        // Returns the lower-case form that fromString accepts, so the value round-trips.
        return value;
    }
}
