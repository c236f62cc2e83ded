package com.b.a.a.util;

public enum LogLevel {
    VERBOSE, DEBUG_INFO, INFO, WARNING, ERROR
}
