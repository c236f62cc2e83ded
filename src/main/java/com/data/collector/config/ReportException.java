package com.data.collector.config;

/**
 * Thrown when an event can't be built or reported.
 */
public class ReportException extends Exception {
	public ReportException(String message) {
		super(message);
	}
}
