/*
 * Stand-in for IBM's logging toolkit (JLog), which is not to be had:
 * only the members this project calls, written from its callers.
 */
package com.ibm.logging;

/**
 * Lets a record pass when its type has a bit of the mask: (type &amp; mask) != 0
 */
public class AnyMaskFilter {

	private long mask;

	public AnyMaskFilter(String name, String description, long mask) {
		this.mask = mask;
	}

	public boolean isLoggable(ILogRecord record) {
		return (((Long) record.getAttribute("type")).longValue() & mask) != 0;
	}
}
