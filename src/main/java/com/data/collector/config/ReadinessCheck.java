package com.data.collector.config;

/**
 * One condition (battery, network, ...) that must hold before queued events are sent.
 */
public interface ReadinessCheck {
	boolean isAvailable();
}
