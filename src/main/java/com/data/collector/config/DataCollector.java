package com.data.collector.config;

import com.calnenix.android.core.BatteryCheck;
import com.b.a.a.util.LogTag;
import com.b.a.a.util.ObservableLogger;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The Singleton DataCollector class.
 * 
 * Holds the configuration values, keeps the persisted state (visitor id,
 * session start and last event time) and provides the methods for
 * tracking the different types of events:
 * 1- trackStart
 * 2- trackExit
 * 3- trackError
 * 4- trackCustom
 * 5- trackSearch
 */
public final class DataCollector {

	/**
	 * The static settings are read once, when the private constructor runs on the first
	 * getInstance(). Setters called afterwards do not reach the DataStore or PacketQueueHandler
	 * already built from them.
	 */
	private static String serverUrl = null;
	
	private static String appId = null;
	private static Object context = null;

	public static String firstVisitKey = "wt_vt_f_tlh";
	public static String visitorIdKey = "wt_vtid";
	public static String visitorStateKey = "wt_vtvs";

	private static String appVersion = "";
	private static String applicationName = "YOUR_APPLICATION_NAME_HERE";
	private static String applicationCategory = "YOUR_APPLICATION_CATEGORY_HERE";
	private static String publisherName = "YOUR_PUBLISHER_NAME_HERE";
	private static boolean enabled = true;
	private static boolean exceptionHandlerEnabled = true;
	private static boolean visitorIdEnabled = true;
	private static String eventsService = "events.svc";
	private static String idsService = "ids.svc";
	
	/**
	 * The other time values here are handed to the queue handler in the constructor.
	 * monitorCheckPeriod becomes its retrySleepMs, sleepTimeAfter500 its shortDelayMs,
	 * sleepTimeAfter400 its sleepAfter400Ms and sendDelay its sendDelayMs.
	 */
	private static int timeZoneOffset = -8;
	private static boolean debugMode = false;
	private static boolean sendOnShutdown = true;
	private static PayloadFormat transportMode = PayloadFormat.PLAIN;
	static int sessionTimeout = 1800000;

	static int sessionMaxAge = 28800000;
	private static int maxEventTableSize = 10000;

	private static int lowBatteryThreshold = 40;
	private static int stackTraceLines = 1;
	private static int responseTimeout = 60;
	private static int maxEventRetries = 5;
	private static long monitorCheckPeriod = 300000L;
	private static long sleepTimeAfter500 = 300000L;
	private static long sleepTimeAfter400 = 200L;
	/**
	 * A sendDelay of 0 means the queue loop does not pause between passes, because sleepQuietly skips
	 * values below 1.
	 */
	private static long sendDelay = 0L;
	private static int retryAttemptsBetweenSleeps = 3;
	private static boolean randomBackoffOnError = true;

	private static final Logger logger = new ObservableLogger(
			new LogTag("Tracker"));

	private static boolean configured = false;
	protected static boolean initialized = false;
	private static boolean loggingEnabled = true;

	private List pendingChecks;
	private BatteryCheck monitor;
	protected final IdentityService idGenerator;
	protected final DataStore dataStore;
	protected final PacketQueueHandler queueHandler;
	private ExecutorService executor;
	protected volatile boolean lastEventTimeChanged;
	protected volatile boolean sessionStartChanged;
	protected volatile boolean visitorIdChanged;
	protected final Object visitorIdLock = new Object();
	protected String visitorId;
	/**
	 * -99 marks "not loaded yet". The getters then read the stored value, and a missing one
	 * becomes 0.
	 */
	private volatile long lastEventTime = -99L;
	private volatile long sessionStartTime = -99L;

	protected static boolean isConfigured() {
		return configured;
	}

	public static Logger getLogger() {
		return logger;
	}

	public static boolean isLoggingEnabled() {return loggingEnabled;}

	/**
	 * This method initializes the internal data structures and
	 * initialize the measurement system.
	 */
	private void initialize() {
		// This placeholder makes the first getVisitorId() load or create the real id. It also sets
		// visitorIdChanged.
		this.setVisitorId("visitorID_empty");
		pendingChecks = Collections
				.synchronizedList(new LinkedList());

		// A cached pool adds threads on demand with no upper bound. shutdownNow() in shutdown() is
		// what stops it.
		executor = Executors.newCachedThreadPool();
	}

	/**
	 * This is called from the shutdown hook when the JVM terminates.
	 * It persists the state, optionally tracks the exit and tries to
	 * shutdown/close any internal resources.
	 */
	private void shutdown() {
		// The times are written first, so they are saved even if the exit event or a later close
		// step fails.
		getDataStore().setStateVarValue("lastEventTime",
				String.valueOf(this.getLastEventTime()));  
		getDataStore().setStateVarValue(
				"currentSessionStartTime",
				String.valueOf(this.getSessionStartTime()));

		if (getSendOnShutdown()) {
			try {
				// trackExit runs synchronously and only once configured. Its exception is swallowed
				// so that the remaining resources are still released.
				DataCollector.getInstance().trackExit(applicationName, null);
			} catch (ReportException e) {
			}
		}

		try {
			// shutdownNow returns the tasks that never started. They are only counted and logged,
			// never run.
			List<Runnable> events = executor.shutdownNow();
			getLogger().debug("Number of Events unsaved before shutdown :" + events.size());
		} catch (Exception e) {
		}

		try {
			queueHandler.shutdown();
		} catch (Exception e) {
		}

		// The store is closed last because the steps above still write to it.
		try {
			getDataStore().close();
		} catch (Exception e) {
		}
	}

	protected static void setRetryAttemptsBetweenSleeps(int value) {
		retryAttemptsBetweenSleeps = value;
	}

	protected static void setMonitorCheckPeriod(long value) {
		monitorCheckPeriod = value;
	}

	protected static void setTransportMode(PayloadFormat value) {
		transportMode = value;
	}

	private static class InstanceHolder {
		private final static DataCollector instance = new DataCollector();
	}

	/**
	 * A task is handed to the executor only when collection is enabled and configured.
	 */
	private void dispatch(EventTask task) {
		if (enabled) {
			try {
				if (isConfigured())
					executor.submit(task);
			} catch (RejectedExecutionException rejected) {
				try {
					task.run();
				} catch (Exception runEx) {
				}
			} catch (Exception e) {
			}
		}
	}

	protected static void setContext(Object value) {
		context = value;
	}

	protected static void setAppId(String value) {
		appId = value;
	}

	protected static void setRandomBackoffOnError(boolean value) {
		randomBackoffOnError = value;
	}

	/**
	 * The holder class creates the instance on first use, and JVM class initialisation makes that
	 * thread-safe. Context and other settings must therefore be set before this first call.
	 */
	public static DataCollector getInstance() {
		// install the crash handler unless one is already in place
		if (exceptionHandlerEnabled) {
			final Thread.UncaughtExceptionHandler currentHandler = Thread
					.getDefaultUncaughtExceptionHandler();
			// The check stops a new CrashHandler from being installed on every call once one is
			// already the default.
			if (!(currentHandler instanceof CrashHandler)) {
				Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
			}
		}
		return InstanceHolder.instance;
	}

	protected static void setSessionTimeout(int value) {
		sessionTimeout = value;
	}

	protected static void setSleepTimeAfter500(long value) {
		sleepTimeAfter500 = value;
	}

	protected static void setServerUrl(String value) {
		serverUrl = (value.endsWith("/") && value.length() > 2) ? value
				.substring(0, value.length() - 1) : value;
	}

	protected static void setEnabled(boolean value) {
		enabled = value;
	}

	protected static long getMonitorCheckPeriod() {
		return monitorCheckPeriod;
	}

	protected static void setSessionMaxAge(int value) {
		sessionMaxAge = value;
	}

	protected static void setSleepTimeAfter400(long value) {
		sleepTimeAfter400 = value;
	}

	protected static void setAppVersion(String value) {
		appVersion = value;
	}

	protected static void setExceptionHandlerEnabled(boolean value) {
		exceptionHandlerEnabled = value;
	}

	protected static long getSleepTimeAfter500() {
		return sleepTimeAfter500;
	}

	protected static void setMaxEventTableSize(int value) {
		maxEventTableSize = value;
	}

	protected static void setSendDelay(long value) {
		sendDelay = value;
	}

	protected static void setApplicationName(String value) {
		applicationName = value;
	}

	protected static void setDebugMode(boolean value) {
		debugMode = value;
	}

	protected static long getSleepTimeAfter400() {
		return sleepTimeAfter400;
	}

	protected static void setLowBatteryThreshold(int value) {
		// Values are clamped: 150 becomes 100, 0 or a negative value becomes 30, and 1..100 is
		// kept.
		if (value > 100)
			lowBatteryThreshold = 100;
		else if (value < 1)
			lowBatteryThreshold = 30;
		else
			lowBatteryThreshold = value;
	}

	protected static void setApplicationCategory(String value) {
		applicationCategory = value;
	}

	protected static void setSendOnShutdown(boolean value) {
		sendOnShutdown = value;
	}

	protected static long getSendDelay() {
		return sendDelay;
	}

	protected static void setStackTraceLines(int value) {
		stackTraceLines = value;
	}

	protected static void setPublisherName(String value) {
		publisherName = value;
	}

	public static void setConfigured(boolean value) {
		configured = value;
	}

	protected static int getRetryAttemptsBetweenSleeps() {
		return retryAttemptsBetweenSleeps;
	}

	protected static void setResponseTimeout(int value) {
		responseTimeout = value;
	}

	protected static void setLoggingEnabled(boolean value) {loggingEnabled = value;}

	protected static void setMaxEventRetries(int value) {
		maxEventRetries = value;
	}

	protected static boolean getRandomBackoffOnError() {
		return randomBackoffOnError;
	}

	protected static Object getContext() {
		// A null context is only logged here. DataStore's constructor passes it straight to its
		// superclass.
		if (context == null) {
			getLogger().debug("WTDC.getContext: returning null context object. CalnenixConfigurator.ConfigureDC may not have been called, reference http://docs.example/DC/Android/mobile_adding_tracking_to_android.html section (4).");
		}
		return context;
	}

	protected static void setTimeZoneOffset(int value) {
		timeZoneOffset = value;
	}

	protected static boolean getVisitorIdEnabled() {
		return visitorIdEnabled;
	}

	protected static String getAppId() {
		return appId;
	}

	protected static String getServerUrl() {
		return serverUrl;
	}

	protected static String getEventsService() {
		return eventsService;
	}

	protected static VisitorIdType getVisitorIdType() {
		// The default is filled in lazily and without locking.
		if (visitorIdType == null) {
			visitorIdType = VisitorIdType.defaultType;
		}
		return visitorIdType;
	}

	protected static boolean getDebugMode() {
		return debugMode;
	}

	protected static String getAppVersion() {
		return appVersion;
	}

	protected static String getApplicationName() {
		return applicationName;
	}

	protected static String getApplicationCategory() {
		return applicationCategory;
	}

	protected static String getPublisherName() {
		return publisherName;
	}

	protected static boolean getSendOnShutdown() {
		return sendOnShutdown;
	}

	protected static PayloadFormat getTransportMode() {
		return transportMode;
	}

	protected static int getMaxEventTableSize() {
		return maxEventTableSize;
	}

	protected static int getLowBatteryThreshold() {
		return lowBatteryThreshold;
	}

	protected static int getStackTraceLines() {
		return stackTraceLines;
	}

	protected static int getMaxEventRetries() {
		return maxEventRetries;
	}

	protected static int getTimeZoneOffset() {
		return timeZoneOffset;
	}

	protected DataStore getDataStore() {
		return dataStore;
	}

	protected String getVisitorId() {
		// visitorIdLock is reentrant, so the nested synchronized blocks in setVisitorId and
		// createVisitorId are fine on this thread.
		synchronized (visitorIdLock) {
			if (visitorId.equals("visitorID_empty")) {
				setVisitorId(createVisitorId());
			}
			return visitorId;
		}
	}

	protected long getSessionStartTime() {
		// A value that cannot be parsed leaves -99 in place, so the next call tries the store
		// again. Loading through the setter also marks the value as changed.
		if (sessionStartTime == -99L) {
			try {
				final String startTime = getDataStore().getStateVarValue(
						"currentSessionStartTime");
				final long oldTime = (startTime != null) ? Long
						.parseLong(startTime) : 0L;
				setSessionStartTime(oldTime);
			} catch (Exception e) {
			}
		}
		return sessionStartTime;
	}

	protected long getLastEventTime() {
		if (lastEventTime == -99L) {
			try {
				final String lastEventTime = getDataStore().getStateVarValue(
						"lastEventTime");
				final long oldTime = (lastEventTime != null) ? Long
						.parseLong(lastEventTime) : 0L;
				setLastEventTime(oldTime);
			} catch (Exception e) {
			}
		}
		return lastEventTime;
	}

	/**
	 * Asks every registered check whether it is ready.
	 * @return true if all checks pass
	 */
	protected boolean allChecksPass() {
		// With no registered checks the result is true.
		boolean result = true;

		if (pendingChecks != null && pendingChecks.size() > 0) {
			// A synchronizedList must be locked by hand while iterating it.
			synchronized (pendingChecks) {
				Iterator itr = pendingChecks.iterator();

				// check all objects for success
				while (itr.hasNext()) {
					ReadinessCheck oneCheck = (ReadinessCheck) itr.next();
					// &= does not short-circuit, so isAvailable() is called on every check even after
					// one fails.
					result &= oneCheck.isAvailable();
				}
			}
		}
		return result;
	}

	protected String createVisitorId() {
		synchronized (visitorIdLock) {
			// An id already stored wins. A freshly generated id is saved at once, before the dirty
			// flag is handled.
			String visitorId = getDataStore().getStateVarValue("visitorId");

			if (visitorId == null) {
				visitorId = idGenerator.getIdentifier(getVisitorIdType());

				getDataStore().setStateVarValue("visitorId",
						visitorId);
			}
			return visitorId;
		}
	}

	/**
	 * Each value is written only when its flag is set, and the flag is cleared after the write.
	 */
	protected void persistDirtyState() {
		if (lastEventTimeChanged) {
			
			getDataStore().setStateVarValue(
					"lastEventTime",
					String.valueOf(this.getLastEventTime()));

			lastEventTimeChanged = false;
		}

		if (sessionStartChanged) {
			getDataStore().setStateVarValue(
					"currentSessionStartTime",
					String.valueOf(this.getSessionStartTime()));
			sessionStartChanged = false;
			getLogger().debug("Saving new sessionStartTime to disk.");
		}

		if (visitorIdChanged) {
			final String visitorId = this.getVisitorId();

			getDataStore().setStateVarValue("visitorId",
					visitorId);

			visitorIdChanged = false;
			getLogger().debug("Saving new visitorId to disk.");
		}
	}

	private DataCollector() {
		// The store is built first because the queue handler needs it, and the handler starts its
		// thread inside its constructor.
		dataStore = new DataStore(getMaxEventTableSize(), getLogger());
		// The arguments are positional and must match the handler's constructor. They land in its
		// maxRetries, retrySleepMs, shortDelayMs, sleepAfter400Ms, sendDelayMs, maxAttempts and
		// backoffEnabled, in that order.
		queueHandler = new PacketQueueHandler(dataStore, getMaxEventRetries(),
				getMonitorCheckPeriod(), getSleepTimeAfter500(), getSleepTimeAfter400(),
				getSendDelay(), getRetryAttemptsBetweenSleeps(), getRandomBackoffOnError(), getAppId(),
				getServerUrl(), getEventsService());
		idGenerator = new IdentityService(this);

		initialize();

		Runtime.getRuntime().addShutdownHook(new Thread() {
			// Overriding start() makes shutdown() run inside start() itself, on whichever thread
			// starts this hook.
			public void start() {
				shutdown();
			}
		});
		initialized = true;
	}

	public void onReset() {
	}

	protected void setMonitor(BatteryCheck value) {
		monitor = value;
		// The cast throws ClassCastException if the monitor is not a ReadinessCheck.
		this.addCheck((ReadinessCheck) monitor);
	}

	/**
	* PUBLIC FACING METHOD
	 * Keyword and Onsite Search Events
	 *
	 * @param path               | required logical path for context | null
	 *                           defaults it to "/search"
	 * @param searchQuery        | required search query engine string
	 * @param category           | optional category | null
	 * @param customParameters   | optional custom parameters | null
	 * @param onsiteSearchHits   | optional modifier for internal site search
	 * @param onsiteSearchResult | optional modifier for internal site search
	 */
	public void trackSearch(String path, String searchQuery, String category,
			Map customParameters, String onsiteSearchHits,
			String onsiteSearchResult) throws ReportException {

		// A TreeMap keeps keys sorted, so the query string that Packet builds from it has a stable
		// key order.
		final Map<String, String> parameters = Collections
				.synchronizedMap(new TreeMap());

		ParameterFactory.addEventParameters(this, parameters, path == null ? "/search"
				: path, searchQuery, searchQuery, "search");

		ParameterFactory.addKnownParameter(parameters, ParamKeys.WT_OSS,
				onsiteSearchHits);

		ParameterFactory.addKnownParameter(parameters, ParamKeys.WT_OSS_R,
				onsiteSearchResult);

		ParameterFactory.addKnownParameter(parameters, ParamKeys.WT_EV,
				category);

		// Search and custom events send "0" here, while start, exit and error send "61".
		ParameterFactory.addKnownParameter(parameters, ParamKeys.WT_DL, "0");
		// this will handle the transaction to the HTTP server
		EventTask e = new EventTask(this, EventType.APPLICATION_SEARCH,
				parameters, customParameters);

		this.dispatch(e);
	}

	/**
	* PUBLIC FACING METHOD
	 * Tracking custom events.
	 * 
	 * @param path
	 *            | required logical path for context | null defaults it to
	 *            "/custom"
	 * @param category
	 *            | required category
	 * @param customParameters
	 *            | optional custom parameters | null
	 */
	public void trackCustom(String path, String category, Map customParameters)
			throws ReportException {

		final Map<String, String> parameters = Collections
				.synchronizedMap(new TreeMap());

		ParameterFactory.addEventParameters(this, parameters, path == null ? "/custom"
				: path, category, category, "custom");

		ParameterFactory.addKnownParameter(parameters, ParamKeys.WT_DL,
				"0");

		final EventTask e = new EventTask(this, EventType.APPLICATION_CUSTOM,
				parameters, customParameters);

		this.dispatch(e);
	}

	/**
	 * PUBLIC FACING METHOD
	 * 
	 * Tracking application startup.
	 * @param applicationName  | required application name
	 * @param customParameters | optional custom parameters | null
	 */
	public void trackStart(String applicationName, Map customParameters)
			throws ReportException {

		final Map<String, String> parameters = Collections
				.synchronizedMap(new TreeMap());

		ParameterFactory.addEventParameters(this, parameters, "/application/start",
				applicationName, applicationName, "startup");

		ParameterFactory.addKnownParameter(parameters, ParamKeys.WT_DL,
				"61");

		EventTask e = new EventTask(this, EventType.APPLICATION_START,
				parameters, customParameters);

		this.dispatch(e);
	}

	protected boolean addCheck(ReadinessCheck check) {
		boolean result = false;
		// The exception is swallowed and false is returned, for example when pendingChecks is
		// still null.
		try {
			pendingChecks.add(check);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	protected boolean storeEvent(Map parameters) {
		boolean result = false;
		// The executor only serves as a lock object here. A null map returns false, and a failed
		// insert is logged and returns false.
		synchronized (executor) {
			if (parameters != null) {
				try {
					final Packet event = new Packet(parameters);
					getDataStore().insertEvent(event);
				} catch (Exception e) {
					getLogger().error("Exception thrown adding Event to datastore:" + e.getMessage(), e);
					return result;
			  	}
				result = true;
			}
		}
		return result;
	}

	/**
	* PUBLIC FACING METHOD
	 * Tracking application exit. The event is only sent once configured.
	 *
	 * @param applicationName  | required category, always the applicationName
	 * @param customParameters | optional custom parameters | null
	 */
	public void trackExit(String applicationName, Map customParameters)
			throws ReportException {

		final Map<String, String> parameters = Collections
				.synchronizedMap(new TreeMap());

		// Before configuration the method returns without building or sending anything.
		if (isConfigured()) {
			ParameterFactory.addEventParameters(this, parameters, "/application/terminate",
					applicationName, applicationName, "exit");

			ParameterFactory.addKnownParameter(parameters, ParamKeys.WT_DL,
					"61");

			EventTask e = new EventTask(this,
					EventType.APPLICATION_TERMINATE, parameters,
					customParameters);
			// The task runs on the caller's thread, so it completes before the shutdown hook moves
			// on.
			e.run(); // run it now, no thread
		}
	}

	/**
	 * Tracking application errors.
	 *
	 * @param exception        | required exception
	 * @param customParameters | optional custom parameters | null
	 */
	public void trackError(String exception, Map customParameters)
			throws ReportException {

		EventTask task = null;

		final Map<String, String> parameters = Collections
				.synchronizedMap(new TreeMap());

		ParameterFactory.addEventParameters(this, parameters, "/application/error",
				exception, exception, "error");

		ParameterFactory.addKnownParameter(parameters, ParamKeys.WT_DL,
				"61");

		task = new EventTask(this, EventType.APPLICATION_ERROR, parameters,
				customParameters);

		this.dispatch(task);
	}

	/**
	 * The data collector is a singleton and cannot be cloned.
	 */
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException(
				"Clone the DataCollector, You can not, hmm");
	}

	/**
	 * Every setter marks its value dirty so that persistDirtyState() writes it.
	 */
	protected void setSessionStartTime(long l) {
		sessionStartTime = l;
		sessionStartChanged = true;
	}

	protected void setLastEventTime(long l) {
		lastEventTime = l;
		lastEventTimeChanged = true;
	}

	protected void setVisitorId(String id) {
		synchronized (visitorIdLock) {
			visitorId = id;
			visitorIdChanged = true;
		}
	}

	/**
	* PUBLIC FACING METHOD
	 * Replaces the visitor id and resets the last event time.
	 */
	public void setCustomVisitorId(String customId) {
		synchronized (visitorIdLock) {
			// Passing the current id does nothing. A new id resets the last event time to 0.
			if (!getVisitorId().equals(customId)) {
				setVisitorId(customId);
				this.setLastEventTime(0);
				getLogger().debug("setCustomVisitorId: " + customId);
			}
		}
	}

	/**
	 * This stays null until getVisitorIdType() first fills in the default.
	 */
	private static VisitorIdType visitorIdType;

}
