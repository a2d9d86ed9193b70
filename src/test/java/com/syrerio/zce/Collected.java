package com.syrerio.zce;

import java.util.ArrayList;
import java.util.List;

/**
 * What a test's sink received, each item as it came, and a wait for it.
 */
public class Collected<T> {

	public final List<T> events = new ArrayList<T>();

	public synchronized void add(T item) {
		events.add(item);
		// Wakes any await so it rechecks the count.
		notifyAll();
	}

	/** Waits until n items came, at most 15 s */
	public synchronized List<T> await(int n) throws InterruptedException {
		// After 15 s the list is returned even when it has fewer than n items, and the caller's
		// assertion reports the shortfall. wait(50) makes sure the deadline is checked at least
		// every 50 ms.
		long end = System.currentTimeMillis() + 15000;
		while (events.size() < n && System.currentTimeMillis() < end)
			wait(50);
		return events;
	}
}
