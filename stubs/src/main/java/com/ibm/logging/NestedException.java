/*
 * Stand-in for IBM's logging toolkit (JLog), which is not to be had:
 * only the members this project calls, written from its callers.
 */
package com.ibm.logging;

/**
 * A logging failure wrapping its cause
 */
public class NestedException extends Exception {

	public NestedException(String message, Throwable nested) {
		super(message, nested);
	}

	public Throwable getNestedException() {
		return getCause();
	}
}
