/*
 * Keeps string keys in recency order, oldest first, with a hit count for each key. add moves a key
 * to the end and resets its count to 0. touch raises the count and moves the key to the end, but
 * once a count is above 20 the next touch drops the key from both structures. evictOldest takes
 * the head of the list. Methods that use both collections lock keys before hitCounts, in the same
 * order each time.
 */
package com.image.loader;

import java.util.ArrayList;
import java.util.HashMap;

public class StringLruCache {

    private ArrayList keys = new ArrayList();

    private HashMap hitCounts = new HashMap();

    public StringLruCache() {
        synchronized (keys) {
            synchronized (hitCounts) {
                keys.clear();
                hitCounts.clear();
            }
        }
    }

    public void clear() {
        synchronized (keys) {
            synchronized (hitCounts) {
                keys.clear();
                hitCounts.clear();
            }
        }
    }

    public void add(final String string) {
        synchronized (keys) {
            synchronized (hitCounts) {
                if (keys.contains(string)) {
                    keys.remove(string);
                }
                keys.add(string);
                // Re-adding an existing key resets its count to 0.
                hitCounts.put(string, new Integer(0));
            }
        }
    }

    public void touch(final String string) {

        synchronized (keys) {
            synchronized (hitCounts) {
                if (hitCounts.containsKey(string)) {

                    final Integer hitCount = (Integer) hitCounts.get(string);
                    // Trace: add sets 0 and each touch adds 1, so after 21 touches the count is
                    // 21; the 22nd touch removes the key.
                    if (hitCount.intValue() > 20) {
                        keys.remove(string);
                        hitCounts.remove(string);
                        return;
                    }
                    final Integer newCount = new Integer(hitCount.intValue() + 1);
                    hitCounts.put(string, newCount);
                }

                // A string never added still gets appended to keys, but it gets no count.
                if (keys.contains(string)) {
                    keys.remove(string);
                }
                keys.add(string);
            }
        }
    }

    public String evictOldest() {
        synchronized (keys) {
            synchronized (hitCounts) {
                if (keys.isEmpty()) {
                    return null;
                } else {
                    // Removes only from keys; the key's count stays until forget removes it.
                    return (String) keys.remove(0);
                }
            }
        }
    }

    /**
     * Removes only the count; the key keeps its place in the order.
     */
    public void forget(final String string) {
        synchronized (hitCounts) {
            hitCounts.remove(string);
        }
    }
}
