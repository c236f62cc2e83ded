package com.data.collector.config;

/**
 * The collector's log sink: DataCollector.getLogger() hands one out, and the data store, the
 * transmit task and the readiness checks write to it.
 */
public interface Logger {
	void debug(String message);

	void debug(String message, Throwable t);

	void error(String message);

	void error(String message, Throwable t);

	void warning(String message);

	void warning(String message, Throwable t);
}
