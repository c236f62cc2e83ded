package com.data.collector.config;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.data.collector.config.exceptions.ConfigurationException;
import com.calnenix.android.core.BatteryCheck;
import com.calnenix.android.core.ConnectivityCheck;

import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * This is used to configure the DataCollector using the wt_dc_* string resources.
 */
public final class DataCollectorConfigurator {

    protected static boolean debugEnabled = false;

    /**
     * Each constant names one wt_dc_* string resource. Only the two constants built with true are
     * required: a missing resource for them raises ConfigurationException in readSetting. All the
     * others are skipped when absent.
     */
    protected enum ConfigKey {
        WT_DC_DCSID("wt_dc_dcsid", true),
        WT_DC_URL("wt_dc_url", true),
        WT_DC_DEBUG("wt_dc_debug"),
        WT_DC_FORMAT("wt_dc_format"),

        // Optional fields
        WT_DC_CAPTURE_APPLICATION_SHUTDOWN("wt_dc_capture_application_shutdown"),
        WT_DC_USE_UNCAUGHT_EXCEPTION_HANDLER("wt_dc_use_uncaught_exception_handler"),
        WT_DC_SESSION_TIMEOUT("wt_dc_session_timeout"),
        WT_DC_SESSION_MAXIMUM("wt_dc_session_maximum"),
        WT_DC_EVENT_TABLE_SIZE_MAXIMUM("wt_dc_event_table_size_maximum"),
        WT_DC_CHARGE_THRESHOLD_MINIMUM("wt_dc_charge_threshold_minimum"),
        WT_DC_STACK_TRACE_CAPTURE("wt_dc_stack_trace_capture"),
        WT_DC_RESPONSE_TIMEOUT("wt_dc_response_timeout"),
        WT_DC_EVENT_RETRY_MAXIMUM("wt_dc_event_retry_maximum"),
        WT_DC_ENABLED("wt_dc_enabled"),
        WT_DC_TIMEZONE("wt_dc_timezone"),
        WT_DC_APP_VERSION("wt_dc_app_version"),
        WT_DC_APP_NAME("wt_dc_app_name"),
        WT_DC_APP_CATEGORY("wt_dc_app_category"),
        WT_DC_APP_PUBLISHER("wt_dc_app_publisher"),

        // Queue settings
        WT_DC_QUEUE_MONITOR_CHECK_PERIOD("wt_dc_queue_monitor_check_period"),
        WT_DC_QUEUE_SLEEP_TIME_AFTER_500("wt_dc_queue_sleep_time_after_500"),
        WT_DC_QUEUE_SLEEP_TIME_AFTER_400("wt_dc_queue_sleep_time_after_400"),
        WT_DC_QUEUE_SLEEP_TIME_BETWEEN_SENDS("wt_dc_queue_sleep_time_between_sends"),
        WT_DC_QUEUE_RETRY_ATTEMPTS_BETWEEN_SLEEPS("wt_dc_queue_retry_attempts_between_sleeps"),
        WT_DC_QUEUE_USE_RANDOM_BACKOFF_ON_ERROR("wt_dc_queue_use_random_backoff_on_error");

        private final String key;
        private final String resourceName;
        private final boolean required;

        /**
         * Create an enum value from a string value.
         *
         * @param value string name of the entry
         */
        private ConfigKey(final String value) {
            this.key = value;
            // Prefixed later with the package name, this gives "<package>:string/<key>". That
            // fully qualified form lets getIdentifier be called with null type and package.
            this.resourceName = ":string/" + key;
            this.required = false;
        }

        private ConfigKey(final String value, boolean isRequired) {
            this.key = value;
            this.resourceName = ":string/" + key;
            this.required = isRequired;
        }

        public String getResourceName() {
            return resourceName;
        }

        public boolean isRequired() {
            return required;
        }

        /**
         * Get the string value of the key.
         *
         * @return string name of this enum instance
         */
        @Override
        public String toString() {
            // Returns the bare key, such as "wt_dc_url", so error messages show the resource name
            // a user has to fix.
            return key;
        }
    }

    /**
     * Configure the SDK using settings found
     * in the wt_dc_* string resources.
     *
     * @param cx Android context.
     */
    public static void configure(final Context cx) {
        configureFrom(cx, null);
    }

    private static void configureFrom(final Context cx, String wkEnv) {
        // The configured flag marks a finished configuration. It is set true only after every key
        // is applied without error, so later calls do nothing. On any failure it is set false, so
        // a later call runs the whole sequence again.
        if (!DataCollector.isConfigured()) {
            // Configuration uses the application context
            final Context ctx = cx.getApplicationContext();

            try {
                final ConfigKey[] keys = ConfigKey.values();
                DataCollector.setContext(ctx);

                if (wkEnv != null) {
                    DataCollector.setApplicationName(wkEnv);
                }

                // List of exception thrown during the initial config phase
                // Will be displayed once all the settings will have gone through
                final List<Exception> exceptions = new Vector<Exception>();

                // Check debug setting before checking all the others
                final String debugMode = cx.getPackageName() + ConfigKey.WT_DC_DEBUG.getResourceName();
                // getIdentifier returns 0 when no such resource exists, and the 0 checks below
                // rely on that.
                final int debugId = cx.getResources().getIdentifier(debugMode, null, null);

                // Get value of WT_DC_DEBUG
                String debugValue = (debugId != 0) ? cx.getResources().getString(debugId) : null;

                // If  available set debugger values
                if (debugId != 0 && debugValue != null) {
                    // Debug is read before the main loop so the debug and logging state is already
                    // in place while the other keys are applied. Any value other than "true", in
                    // any case, turns debug off. The key is applied again inside the loop, where
                    // it has no case of its own.
                    debugEnabled = Boolean.valueOf(debugValue.toLowerCase());
                    DataCollector.setLoggingEnabled(debugEnabled);
                    DataCollector.setDebugMode(debugEnabled);
                }

                // Setup each parameter out of the string resources
                for (ConfigKey key : keys) {
                    // Errors are collected per key instead of stopping, so one missing required
                    // resource does not keep the remaining keys from being applied.
                    try {
                        // Read now and apply settings
                        readSetting(key, ctx);
                    } catch (ConfigurationException ie) {
                        // keep exception for later
                        exceptions.add(ie);
                    }
                }

                // Settings applied before a failure stay applied. This exception only reaches the
                // catch below, where it is logged.
                if (exceptions.size() > 0) {
                    // we have some exception
                    StringBuilder messages = new StringBuilder("");
                    for (final Exception msg : exceptions) {
                        messages.append(msg.getMessage()).append("\n");
                    }
                    throw new ConfigurationException("Exception configuring static values of the DataCollector.. :" + messages.toString());
                }

                DataCollector.setConfigured(true);
            } catch (Exception e) {
                DataCollector.setConfigured(false);
                DataCollector.getLogger().error("Exception thrown while configuring DataCollector: " + e.getMessage());
            }

            // global config singleton
            final DataCollector cfg = DataCollector.getInstance();
            // The checks are added only after a successful configuration, and only after onReset
            // has run on the singleton.
            if (DataCollector.isConfigured()) {
                cfg.onReset();

                //check for battery
                BatteryCheck chargeCheck = new BatteryCheck(ctx, DataCollector.getLowBatteryThreshold());
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
                // battery state as soon as it is registered. The receiver is tied to the
                // application context, not to the caller's component.
                ctx.registerReceiver(chargeCheck, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                cfg.addCheck(chargeCheck);

                // Check for connectivity
                ConnectivityCheck connectivityCheck = new ConnectivityCheck(ctx);
                cfg.addCheck(connectivityCheck);
            }
        }
    }

    /**
     * Apply a setting read from the string resources
     *
     * @param key   The current data collector settings key
     * @param resId The current data collector resource identifier
     * @param value The current data collector settings value
     */
    protected static void applySetting(final ConfigKey key, final int resId, final String value)
            throws ConfigurationException {
        switch (key) {
            case WT_DC_DCSID:
                // A present but empty value is silently skipped. "Required" only means the
                // resource must exist.
                if (value != null && value.length() > 0) {
                    // The value is matched and stored in lower case. It must be "dcs", then 22
                    // letters or digits, then "_", then 4 letters or digits, which is 30
                    // characters in all.
                    if (!Pattern.matches("^dcs[0-9a-z]{22}_[0-9a-z]{4}$", value.toLowerCase())) {
                        throw new ConfigurationException("Provided DCSid is malformed, please double check string/dcsid value");
                    }
                    DataCollector.setAppId(value.toLowerCase());
                }
                break;
            case WT_DC_URL:
                if (value != null && value.length() > 0) {
                    // Scheme and port are optional, and the host may be a name or a dotted IPv4
                    // address. The path must end with a part starting "/v", so a bare host is
                    // rejected. Unlike the DCSid, the value is stored as written, without
                    // lower-casing.
                    if (!Pattern.matches("^(https?://)?(([\\w-]+\\.)+[\\w-]+|([0-9]{1,3}\\.){3}[0-9]{1,3})(:[0-9]{1,6})?([/\\?][\\w- ./?%&=]*)?(/v.*\\/?)$", value.toLowerCase())) {
                        throw new ConfigurationException("Provided DCS URL is malformed, please double check string/wt_dc_url value");
                    }
                    DataCollector.setServerUrl(value);
                    // The store server replacement (stubs/server) also receives the events: -Dvideohub.store.root
                    String root = System.getProperty("videohub.store.root");
                    if (root != null && root.length() > 0) DataCollector.setServerUrl(root + "/v1");
                }
                break;
            case WT_DC_FORMAT:
                // When the resource is absent, "plain" is used.
                String payloadFormat = (resId == 0) ? "plain" : value;
                DataCollector.setTransportMode(PayloadFormat.fromString(payloadFormat));
                break;
            case WT_DC_CAPTURE_APPLICATION_SHUTDOWN:
                if (resId != 0 && value != null) {
                    DataCollector.setSendOnShutdown(Boolean.valueOf(value.toLowerCase()));
                }
                break;
            case WT_DC_USE_UNCAUGHT_EXCEPTION_HANDLER:
                if (resId != 0 && value != null) {
                    DataCollector.setExceptionHandlerEnabled(Boolean.valueOf(value.toLowerCase()));
                }
                break;
            case WT_DC_SESSION_TIMEOUT:
                try {
                    if (resId != 0 && value != null) {
                        // Minutes are converted to milliseconds, for example 30 becomes 1,800,000.
                        // Inputs above 35791 overflow int. Unparsable input is logged, and the
                        // previous value is kept.
                        DataCollector.setSessionTimeout((Integer.parseInt(value) * 60 * 1000));
                    }
                } catch (Exception e) {
                    Log.e("Configuration", "SessionTimeout settings, " + e.getMessage());
                }
                break;
            case WT_DC_SESSION_MAXIMUM:
                try {
                    if (resId != 0 && value != null) {
                        DataCollector.setSessionMaxAge((Integer.parseInt(value) * 60 * 1000));
                    }
                } catch (Exception e) {
                    Log.e("Configuration", "Session Expiration settings, " + e.getMessage());
                }
                break;
            case WT_DC_EVENT_TABLE_SIZE_MAXIMUM:
                try {
                    if (resId != 0 && value != null) {
                        DataCollector.setMaxEventTableSize(Integer.parseInt(value));
                    }
                } catch (NumberFormatException e) {
                    Log.e("Configuration", "Event tablesize settings, " + e.getMessage());
                }
                break;
            case WT_DC_CHARGE_THRESHOLD_MINIMUM:
                try {
                    if (resId != 0 && value != null) {
                        DataCollector.setLowBatteryThreshold(Integer.parseInt(value));
                    }
                } catch (NumberFormatException e) {
                    Log.e("Configuration", "Battery threshold settings, " + e.getMessage());
                }
                break;
            case WT_DC_STACK_TRACE_CAPTURE:
                if (resId != 0 && value != null) {
                    try {
                        DataCollector.setStackTraceLines(Integer.parseInt(value));
                    } catch (NumberFormatException e) {
                        Log.e("Configuration", "Stacktrace lines settings, " + e.getMessage());
                    }
                }
                break;
            case WT_DC_RESPONSE_TIMEOUT:
                if (resId != 0 && value != null) {
                    try {
                        DataCollector.setResponseTimeout(Integer.parseInt(value));
                    } catch (NumberFormatException e) {
                        Log.e("Configuration", "Response timeout settings, " + e.getMessage());
                    }
                }
                break;
            case WT_DC_EVENT_RETRY_MAXIMUM:
                if (resId != 0 && value != null) {
                    try {
                        DataCollector.setMaxEventRetries(Integer.parseInt(value));
                    } catch (NumberFormatException e) {
                        Log.e("Configuration", "Event retry settings, " + e.getMessage());
                    }
                }
                break;
            case WT_DC_ENABLED:
                if (resId != 0 && value != null) {
                    DataCollector.setEnabled(Boolean.valueOf(value.toLowerCase()));
                }
                break;
            case WT_DC_TIMEZONE:
                if (resId != 0 && value != null) {
                    try {
                        DataCollector.setTimeZoneOffset(Integer.parseInt(value));
                    } catch (NumberFormatException e) {
                        Log.e("Configuration", "Timezone settings, " + e.getMessage());
                    }
                }
                break;
            case WT_DC_APP_VERSION:
                if (resId != 0 && value != null) {
                    try {
                        DataCollector.setAppVersion(value);
                    } catch (Exception e) {
                    }
                }
                break;

            case WT_DC_APP_NAME:
                if (resId != 0 && value != null) {
                    try {
                        // A placeholder or empty name is logged as an error but is still stored.
                        if (value == null || value.length() == 0 || value.equals("YOUR_APPLICATION_NAME_HERE")) {
                            DataCollector.getLogger().error("Error, please update the " + ConfigKey.WT_DC_APP_NAME + " setting");
                        }
                        DataCollector.setApplicationName(value);
                    } catch (Exception e) {
                    }
                }
                break;

            case WT_DC_APP_CATEGORY:
                if (resId != 0 && value != null) {
                    try {
                        if (value == null || value.length() == 0 || value.equals("YOUR_APPLICATION_CATEGORY_HERE")) {
                            DataCollector.getLogger().error("Error, please update the " + ConfigKey.WT_DC_APP_CATEGORY + " setting");
                        }
                        DataCollector.setApplicationCategory(value);
                    } catch (Exception e) {
                    }
                }
                break;

            case WT_DC_APP_PUBLISHER:
                if (resId != 0 && value != null) {
                    try {
                        if (value == null || value.length() == 0 || value.equals("YOUR_PUBLISHER_NAME_HERE")) {
                            DataCollector.getLogger().error("Error, please update the " + ConfigKey.WT_DC_APP_PUBLISHER + " setting");
                        }
                        DataCollector.setPublisherName(value);
                    } catch (Exception e) {
                    }
                }
                break;

            case WT_DC_QUEUE_MONITOR_CHECK_PERIOD: // Queue settings (optional)
                if (resId != 0 && value != null && value.length() != 0) {
                    try {
                        int queuePeriod = Integer.parseInt(value);
                        // Positive seconds are converted to milliseconds, for example 5 becomes
                        // 5000. Zero or a negative value falls back to DataCollector.getMonitorCheckPeriod().
                        DataCollector.setMonitorCheckPeriod(queuePeriod > 0 ? queuePeriod * 1000 : DataCollector.getMonitorCheckPeriod());
                    } catch (Exception e) {
                        // invalid values are ignored
                    }
                }
                break;

            case WT_DC_QUEUE_SLEEP_TIME_AFTER_500: // Queue settings (optional)
                if (resId != 0 && value != null && value.length() != 0) {
                    try {
                        long sleepTime = Long.parseLong(value);
                        // A negative value keeps the current setting. Zero is accepted.
                        DataCollector.setSleepTimeAfter500(sleepTime < 0 ? DataCollector.getSleepTimeAfter500() : sleepTime);
                    } catch (Exception e) {
                        // invalid values are ignored
                    }
                }
                break;

            case WT_DC_QUEUE_SLEEP_TIME_AFTER_400: // Queue settings (optional)
                if (resId != 0 && value != null && value.length() != 0) {
                    try {
                        long sleepTime = Long.parseLong(value);
                        DataCollector.setSleepTimeAfter400(sleepTime < 0 ? DataCollector.getSleepTimeAfter400() : sleepTime);
                    } catch (Exception e) {
                        // invalid values are ignored
                    }
                }
                break;

            case WT_DC_QUEUE_SLEEP_TIME_BETWEEN_SENDS: // Queue settings (optional)
                if (resId != 0 && value != null && value.length() != 0) {
                    try {
                        long sendDelay = Long.parseLong(value);
                        DataCollector.setSendDelay(sendDelay < 0 ? DataCollector.getSendDelay() : sendDelay);
                    } catch (Exception e) {
                        // invalid values are ignored
                    }
                }
                break;

            case WT_DC_QUEUE_RETRY_ATTEMPTS_BETWEEN_SLEEPS: // Queue settings (optional)
                if (resId != 0 && value != null && value.length() != 0) {
                    try {
                        int retries = Integer.parseInt(value);
                        // A negative count keeps the current value.
                        DataCollector.setRetryAttemptsBetweenSleeps(retries < 0 ? DataCollector.getRetryAttemptsBetweenSleeps() : retries);
                    } catch (Exception e) {
                        // invalid values are ignored
                    }
                }
                break;

            case WT_DC_QUEUE_USE_RANDOM_BACKOFF_ON_ERROR: // Queue settings (optional)
                if (resId != 0 && value != null && value.length() != 0) {
                    try {
                        // Only "true", in any case, changes anything. Any other value leaves the
                        // setting as it was and never sets it to false.
                        if (value.toLowerCase().equals("true")) {
                            DataCollector.setRandomBackoffOnError(true);
                        }
                    } catch (Exception e) {
                        // invalid values are ignored
                    }
                }
                break;
        }
    }

    /**
     * Read setting from the string resources, and apply new setting when
     * they are validated.
     *
     * @param key   The current data collector settings key to read
     * @param ctx   the Android application context to read settings from
     */
    protected static void readSetting(final ConfigKey key, final Context ctx)
            throws ConfigurationException {
        // Tap into the DataCollector configuration settings
        final String resName = ctx.getPackageName() + key.getResourceName();

        // Retrieve the resource identifier of the setting
        final int rId = ctx.getResources().getIdentifier(resName, null, null);
        // Only a missing resource fails here. An empty string passes and is handled by
        // applySetting.
        if (key.isRequired() && rId == 0) {
            throw new ConfigurationException("Missing '"
                    + key + "' Configuration settings");
        } else {
            // The value is null only when the resource does not exist.
            String value = (rId != 0) ? ctx.getResources().getString(rId) : null;
            applySetting(key, rId, value);
        }
    }
}
