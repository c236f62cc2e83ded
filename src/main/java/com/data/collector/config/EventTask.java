package com.data.collector.config;

import java.util.Map;
import java.util.TreeMap;

/**
 * A {@link EventTask} is a runnable job which, when executed, computes the
 * necessary data parameters for a given event and hands them to the
 * {@link DataCollector}.
 * 
 */
public final class EventTask implements Runnable {

	private DataCollector tracker;
	private EventType eventType;
	private Map parameters;
	private Map customParameters;

	/**
	 * Prepare a runnable Event Task
	 * 
	 * @param tracker
	 *            local DataCollector instance
	 * @param eventType
	 *            classification of this event
	 * @param parameters
	 *            Map containing String key/value event specific parameters
	 * @param customParameters
	 *            Map containing String key/value user provided parameters
	 */
	public EventTask(DataCollector tracker, EventType eventType,
			Map parameters, Map customParameters) {
		init(tracker, eventType, parameters, customParameters);
	}

	private void init(DataCollector tracker, EventType eventType, Map parameters,
			Map customParameters) {
		this.tracker = tracker;
		this.eventType = eventType;
		// A null parameter map becomes an empty map, so the base-parameter step always has a map
		// to copy. Custom parameters may stay null, which adds nothing.
		this.parameters = (parameters == null) ? new TreeMap() : parameters;
		this.customParameters = customParameters;
		return;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException{
		throw new CloneNotSupportedException("Clone the EventTask, You can not, hmm");
	}
	
	@Override
	public void run() {
		if (DataCollector.isLoggingEnabled()) {
			DataCollector.getLogger().debug(
					Thread.currentThread() + ":Adding new event, type:" + eventType);
		} 
		try {
			// Interruption is checked before the state write and again before storing, so a
			// cancelled task never stores a half-built event. Thread.interrupted() also clears the
			// flag.
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
	
			tracker.persistDirtyState();
	
			Map p = ParameterFactory.createBaseParameters(tracker, eventType,
					parameters);
			ParameterFactory.addCustomParameters(p, customParameters);
	
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
	
			// p is null when building the base parameters failed; nothing is stored then.
			if (p != null) {
				tracker.storeEvent(p);
			}
		} catch (InterruptedException e) {
			DataCollector.getLogger().debug("Thread Interrupted event creation..",
					e);
		} catch (Exception e) {
			DataCollector.getLogger().debug("Exception thrown populating event's parameters.", e);
		}
		
	}
}
