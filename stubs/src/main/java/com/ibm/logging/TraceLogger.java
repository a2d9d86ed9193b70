/*
 * Stand-in for IBM's logging toolkit (JLog), which is not to be had:
 * only the members this project calls, written from its callers.
 */
package com.ibm.logging;

/**
 * Logger of trace records
 */
public class TraceLogger extends Logger {

	public TraceLogger(String name) {
		super(name);
	}

	/**
	 * Records are always written in the caller's thread.
	 */
	public void setSynchronous(boolean synchronous) {
	}
}
