/*
 * Stand-in for IBM's logging toolkit (JLog), which is not to be had:
 * only the members this project calls, written from its callers.
 */
package com.ibm.logging;

/**
 * A record made by a logger. Its attributes: "type" (Long),
 * "loggingClass", "loggingMethod" and "time" (Long, ms).
 */
public interface ILogRecord {

	public Object getAttribute(String name);

	public String getText();
}
