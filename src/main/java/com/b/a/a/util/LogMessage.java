package com.b.a.a.util;

/**
 * One log line, as ObservableLogger hands it to its observers.
 */
public class LogMessage {
    public final LogLevel level;
    public final String message;

    public LogMessage(LogLevel level, String message) {
        this.level = level;
        this.message = message;
    }
}
