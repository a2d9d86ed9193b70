/*
 * Stand-in for IBM's logging toolkit (JLog), which is not to be had:
 * only the members this project calls, written from its callers.
 */
package com.ibm.logging;

/**
 * Logger of message records
 */
public class MessageLogger extends Logger {

	public MessageLogger(String name) {
		super(name);
	}
}
