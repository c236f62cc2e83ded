/*
 * Process-wide singleton that passes index changes to registered IndexChangeListener objects while
 * skipping the listener the change came from. getInstance creates it lazily under the class lock.
 */
package com.samsung.videohub.common;

import java.util.ArrayList;

public class EventNotifier {

	private static EventNotifier instance = null;

	protected ArrayList listeners = new ArrayList();

	private EventNotifier() {

	}

	public static synchronized EventNotifier getInstance() {

		if (instance == null) {
			instance = new EventNotifier();
		}
		return instance;
	}

	/**
	 * Nothing checks for duplicates, so a listener added twice is called twice.
	 */
	public void addListener(CommonStructure.IndexChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(CommonStructure.IndexChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners are called in registration order; passing null as ignoreListener calls every
	 * non-null listener.
	 */
	public void notifyListeners(CommonStructure.IndexChangeListener ignoreListener, int from,
			int to) {
		for (int i = 0; i < listeners.size(); i++) {
			if (listeners.get(i) != null
					&& !((CommonStructure.IndexChangeListener) listeners.get(i))
							.equals(ignoreListener)) {
				((CommonStructure.IndexChangeListener) listeners.get(i)).onIndexChanged(from,
						to);
			}
		}
	}

}
