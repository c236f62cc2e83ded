/*
 * Turns an uncaught exception into an error event for DataCollector. It fills a sorted map with
 * the exception message and the thread description, each cut to at most 512 characters. When
 * DataCollector.getVisitorIdEnabled() is true, the thread entry is replaced by the first stack
 * frames. The map goes to trackError under the application name, and a ReportException from that
 * call is logged instead of escaping the handler.
 */
package com.data.collector.config;

import java.util.Map;
import java.util.TreeMap;

/**
 * Reports an uncaught exception as an error event through DataCollector.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Cloning always fails, so the handler cannot be copied.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Clone the UncaughtExceptionHandler, You can not, hmm");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        // This cap applies to every value put in the map; a 700-character message, for example,
        // keeps only its first 512 characters.
        int maxLength = 512;

        if (DataCollector.isLoggingEnabled()) {
            throwable.printStackTrace();
        }

        Map<String, String> metrics = new TreeMap<String, String>();
        // A null throwable or null message becomes an empty string, so the truncation below always
        // works on a non-null value.
        String message = (throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "");
        String threadInfo = (thread != null ? thread.toString() : "");
        message = message.substring(0, (message.length() > maxLength ? maxLength : message.length()));
        metrics.put(ParamKeys.WT_ER.toString(), message);
        threadInfo = threadInfo.substring(0, (threadInfo.length() > maxLength ? maxLength : threadInfo.length()));
        metrics.put(ParamKeys.WT_ER_TH.toString(), threadInfo);

        if (DataCollector.getVisitorIdEnabled()) {
            // DataCollector.getStackTraceLines() sets how many frames are collected.
            int maxStacksToCollect = DataCollector.getStackTraceLines();
            StringBuilder stackstrace = new StringBuilder();
            StackTraceElement[] elements = throwable.getStackTrace();
            int numElements = elements.length;

            // With no frames, the thread description stays in place.
            if (numElements > 0) {
                for (int i = 0; i < maxStacksToCollect && i < numElements; i++) {
                    // Each frame is followed by an underscore, so a limit of 2 with frames a, b, c
                    // gives "a_b_", which is then cut to 512 characters.
                    stackstrace.append(elements[i]).append("_");
                }

                threadInfo = stackstrace.substring(0, (stackstrace.length() > maxLength ? maxLength : stackstrace.length()));
                metrics.put(ParamKeys.WT_ER_TH.toString(), threadInfo);
            }
        }

        try {
            DataCollector.getInstance().trackError(DataCollector.getApplicationName(), metrics);
        } catch (ReportException reportException) {
            DataCollector.getLogger().error("Irony, the error event is causing an error", reportException);
        }
    }
}
