/*
 * Implements the Logger interface by sending each message either to registered observers or to
 * Android's Log. Nothing is emitted while DataCollector reports logging as disabled. When at least
 * one observer is registered, the observers get a LogMessage and the platform log is skipped.
 * Otherwise the level picks the matching Log call. The tag is read from the LogTag given at
 * construction on every call, not once.
 */
package com.b.a.a.util;

import android.util.Log;

import com.data.collector.config.DataCollector;
import com.data.collector.config.Logger;

import java.util.Observable;

public class ObservableLogger extends Observable implements Logger {
    private final LogTag tagSource;

    public ObservableLogger(LogTag tagSource) {
        this.tagSource = tagSource;
    }

    private void logMessage(String tag, String message, Throwable t, LogLevel level) {
        if (DataCollector.isLoggingEnabled()) {
            if (countObservers() > 0) {
                // Observable delivers notifyObservers only after setChanged has been called, so
                // removing this line would silently stop all observer notifications.
                setChanged();
                if (t != null) {
                    // Observers get the throwable's message concatenated directly onto the text,
                    // not its stack trace; for example "failed: " plus "timeout" becomes "failed:
                    // timeout".
                    notifyObservers(new LogMessage(level, message + t.getMessage()));
                } else {
                    notifyObservers(new LogMessage(level, message));
                }
            } else {
                // Each level maps to its own Log method, and the throwable is passed along when
                // present so that Log prints its stack trace.
                switch (level) {
                    case VERBOSE:
                        if (t != null) {
                            Log.v(tag, message, t);
                            break;
                        }
                        Log.v(tag, message);
                        break;
                    case DEBUG_INFO:
                        if (t != null) {
                            Log.d(tag, message, t);
                            break;
                        }
                        Log.d(tag, message);
                        break;
                    case ERROR:
                        if (t != null) {
                            Log.e(tag, message, t);
                            break;
                        }
                        Log.e(tag, message);
                        break;
                    case INFO:
                        if (t != null) {
                            Log.i(tag, message, t);
                            break;
                        }
                        Log.i(tag, message);
                        break;
                    case WARNING:
                        if (t != null) {
                            Log.w(tag, message, t);
                            break;
                        }
                        Log.w(tag, message);
                        break;
                    // Any level without its own case falls back to debug output and drops the
                    // throwable.
                    default:
                        Log.d(tag, message);
                        break;
                }
            }
        }
    }

    /**
     * Each public method fetches the current tag and forwards with a fixed level; the one-argument
     * forms pass a null throwable.
     */
    @Override
    public void debug(String message) {
        logMessage(this.tagSource.getTag(), message, null, LogLevel.DEBUG_INFO);
    }

    @Override
    public void debug(String message, Throwable t) {
        logMessage(this.tagSource.getTag(), message, t, LogLevel.DEBUG_INFO);
    }

    @Override
    public void error(String message) {
        logMessage(this.tagSource.getTag(), message, null, LogLevel.ERROR);
    }

    @Override
    public void error(String message, Throwable t) {
        logMessage(this.tagSource.getTag(), message, t, LogLevel.ERROR);
    }

    @Override
    public void warning(String message) {
        logMessage(this.tagSource.getTag(), message, null, LogLevel.WARNING);
    }

    @Override
    public void warning(String message, Throwable t) {
        logMessage(this.tagSource.getTag(), message, t, LogLevel.WARNING);
    }
}
