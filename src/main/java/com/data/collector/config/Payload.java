package com.data.collector.config;

/**
 * What TransmitTask posts: the body, and the outcome it records on it.
 */
public interface Payload {
	String getQueryString();

	long getResponseTime();

	void setResponseTime(long value);

	void setResponseCode(int value);

	void setLastAttemptAt(long value);
}
