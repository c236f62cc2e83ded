package com.data.collector.config;

import java.util.Random;

/**
 * The queue handler class. 
 * <br>
 * This is the thread that takes the waiting packets out of the database
 * queue, sends them to the analytics server and handles the response codes,
 * storing the packets again for a retry where needed.
 */
public final class PacketQueueHandler {

	/**
	 * These are static but assigned per instance in the constructor, so the most recently
	 * constructed handler sets them for all.
	 */
	private static long retrySleepMs = 5000L;

	private static long shortDelayMs = 1000L;

	private static long sendDelayMs = 1000L;

	private static long sleepAfter400Ms = 1000L;

	private static int maxRetries = 5;

	private static int maxAttempts = 1;

	private static boolean backoffEnabled = true;

	private DataStore dataStore;

	private volatile boolean running = true;

	private volatile boolean stopped = false;

	private long attempts = 1;

	private String appId;

	private String serverUrl;

	private String eventsService;

	private StartupThread startupThread;

	/**
	 * A "thread" to start the actual queue management stream monitoring/dispatch.
	 * 
	 */
	private class StartupThread extends Thread {
		public void run() {
			try {
				// The wait before entering the loop gives construction time to finish. An
				// interrupt only shortens it.
				sleep(200L);
			} catch (InterruptedException e) {
			}
			processQueue();
		}
	}

	/**
	 * Pseudo-random backoff period scaled by the given factor.
	 */
	private static long randomBackoff(int factor) {
		Random generator = new Random();
		// nextLong() % 500 lies in -499..499, so the result lies in factor*(-499..499)+1. For
		// example, factor 2 with remainder 300 gives 601. A result below 1 makes sleepQuietly skip the
		// pause.
		return (factor * (generator.nextLong() % 500L) + 1L);
	}

	private boolean pause(long pauseMs) {
		return pauseAndCheck(pauseMs, false);
	}

	/**
	 * Sleep for the given time. When checkAttempts is set, only every
	 * maxAttempts-th call sleeps.
	 * @param pauseMSec time period to sleep.
	 * @return true if it slept
	 */
	private boolean pauseAndCheck(long pauseMSec, boolean checkAttempts) {
		boolean result = false;
		if (checkAttempts) {
			// attempts starts at 1. With maxAttempts 3 the method sleeps on calls 3, 6, and so on;
			// with maxAttempts 1 it sleeps on every call.
			if (attempts++ >= maxAttempts) {
				sleepQuietly(pauseMSec);
				result = true;
				attempts = 1;
			}
		} else {
			sleepQuietly(pauseMSec);
			result = true;
			attempts = 1;
		}

		return result;
	}

	private void sleepQuietly(long pauseIn) {
		// Pauses below 1 ms are skipped, and an interrupt just ends the pause early.
		if (pauseIn >= 1L) {
			try {
				Thread.sleep(pauseIn);
			} catch (InterruptedException e) {
			}
		}
	}

	private boolean isStopped() {
		return stopped;
	}

	public void stop() {
		stopped = true;
	}

	protected PacketQueueHandler(DataStore dstore, int maxRetries,
			long monitorCheckPeriod, long sleepTimeAfter500, long sleepTimeAfter400,
			long sendDelay, int retryAttemptsBetweenSleeps, boolean randomBackoffOnError, String appId,
			String serverUrl, String eventsService) {

		dataStore = dstore;

		this.maxRetries = maxRetries;
		this.retrySleepMs = monitorCheckPeriod;
		this.shortDelayMs = sleepTimeAfter500;
		this.sleepAfter400Ms = sleepTimeAfter400;
		this.sendDelayMs = sendDelay;
		this.maxAttempts = retryAttemptsBetweenSleeps;
		this.backoffEnabled = randomBackoffOnError;

		this.appId = appId;
		this.serverUrl = serverUrl;
		this.eventsService = eventsService;

		startupThread = new StartupThread();
		startupThread.start();
	}

	public void transmitEvent(Packet event) {
		if (event != null) {
			TransmitTask task = new TransmitTask(event, serverUrl,
					eventsService, appId, DataCollector.getLogger());

			try {
				task.sendRequest();

				task.getData();

				DataCollector.getLogger().debug(
						"PQH:results of sending the packet, reponseTime="
								+ event.getResponseTime() + ", reponseCode="
								+ event.getResponseCode() + ", retryCount="
								+ event.getRetryCount());

			} catch (Exception e) {
				// no response code yet: mark it as unknown
				if (event.getResponseCode() == 0) {  
					// This value sends the packet into the limited-retry branch with random
					// backoff.
					event.setResponseCode(11223344);
				}
				DataCollector.getLogger().debug("PQH:transmitEvent", e);
			}

		}
	}

	/**
	 * The queue processing loop: waits for stored events, checks that
	 * all readiness checks pass, transmits the next event and decides,
	 * by the response code, whether to store it again and how long to wait.
	 */
	public void processQueue() {
		DataCollector.getLogger().debug(
				"PQH:event processor started, tid=" + Thread.currentThread());

		while (!isStopped()) {

			sleepQuietly(sendDelayMs);  
			Packet event = null;

			DataCollector.getLogger().debug(
					"PQH:aquiring read lock on the events queue");

			// The loop blocks until something notifies on the dataStore monitor. An interrupt or
			// other exception ends processQueue for good.
			synchronized (dataStore) { 
				while (dataStore.getEventCount() == 0) {
					try {
						dataStore.wait();
					} catch (Exception e) {
						DataCollector
								.getLogger()
								.debug("PQH:unknown error waiting on the read_event_lock",
										e);
						return;
					}
				}
				event = dataStore.peekEvent();
			}

			DataCollector.getLogger().debug(
					"PQH:processing next event, event.utc = " + event.getUtc());

			while (!running)  {
				sleepQuietly(500L);
			}

			// while any readiness check fails, store the event and sleep
			boolean checksPass = DataCollector.getInstance().allChecksPass(); 

			boolean skipped = false;
			// The event is stored again only once per failing stretch. It is not transmitted in
			// this pass and comes back through the queue later.
			while (!checksPass) { 

				if (!skipped) {
					dataStore.insertEvent(event);
					DataCollector.getLogger().debug(
							"PQH:Storing event due to monitor failure, event.utc = "
									+ event.getUtc());
					skipped = true;
				}

				pause(retrySleepMs);

				checksPass = DataCollector.getInstance().allChecksPass();
			}
			
			if (!skipped) {
				transmitEvent(event);

				int responseCode = event.getResponseCode();

				// 200 and 202 are successful deliveries
				if (responseCode == 200){
					continue;
				}
				if (responseCode == 202) {
					continue;
				}
				// The retry count is not increased here, so this kind of failure never uses up the
				// retry limit.
				if (responseCode == 16544561) {
					// failure due to no connection or host unreachable

					dataStore.insertEvent(event);

					DataCollector
							.getLogger()
							.debug("PQH:no network connect or the host is unreachable, attempt="
									+ attempts
									+ ", retries="
									+ maxAttempts
									+ ", sleep="
									+ retrySleepMs + "ms");

					// This sleeps only on every maxAttempts-th such failure.
					pauseAndCheck(retrySleepMs, true);
				} else if (responseCode == 11223344) {
					event.incrementRetryCount();

					DataCollector
							.getLogger()
							.debug("PQH:unknown response code");

					// The event is stored again while retryCount <= maxRetries. With maxRetries 5
					// it is dropped after the sixth failure.
					if (event.getRetryCount() <= maxRetries) { 
						dataStore.insertEvent(event);
					}

					pause(randomBackoff(event.getRetryCount()));
				}

				else if (responseCode >= 500
						&& responseCode <= 599) {
					event.incrementRetryCount();

					DataCollector
							.getLogger()
							.debug("PQH:response code 500, retryCount="
									+ event.getRetryCount());

					if (event.getRetryCount() <= maxRetries) {
						dataStore.insertEvent(event);
					}

					if (backoffEnabled) {
						// The base delay is shortDelayMs, with random backoff added when it is
						// enabled.
						pause(randomBackoff(event.getRetryCount())
								+ shortDelayMs);
					} else {
						pause(shortDelayMs);
					}

				} else if ((responseCode >= 400 && responseCode <= 499)
						|| responseCode == 0) {
					event.incrementRetryCount();
					DataCollector
							.getLogger()
							.debug("PQH:response code 400, retryCount="
									+ event.getRetryCount());

					if (event.getRetryCount() <= maxRetries) {
						dataStore.insertEvent(event);
					}
				} else {// other codes, e.g. redirects
					DataCollector.getLogger()
							.debug("PQH:unhandled response code, sleeping queue processing");

					event.incrementRetryCount();

					if (event.getRetryCount() <= maxRetries) {
						dataStore.insertEvent(event);
					}
				}
			}
		}
	}

	/**
	 * This only sets the flag, which the loop checks at the top of each pass. A thread waiting on
	 * the store stays blocked.
	 */
	public void shutdown() {
		this.stop();
	}
}
