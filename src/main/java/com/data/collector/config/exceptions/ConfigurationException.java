package com.data.collector.config.exceptions;

/**
 * Thrown when the wt_dc_* settings can't configure the collector.
 */
public class ConfigurationException extends Exception {
	public ConfigurationException(String message) {
		super(message);
	}
}
