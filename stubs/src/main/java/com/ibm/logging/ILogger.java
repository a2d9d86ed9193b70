/*
 * Stand-in for IBM's logging toolkit (JLog), which is not to be had:
 * only the members this project calls, written from its callers.
 */
package com.ibm.logging;

/**
 * A logger: its records go through its filters to its handlers.
 * Message records take their text from a resource bundle key,
 * with {0}..{n} filled from the parameters.
 */
public interface ILogger {

	public void addHandler(FileHandler handler);
	public void removeAllFilters();
	public void addFilter(AnyMaskFilter filter);
	public void setLogging(boolean logging);
	public boolean isLogging();
	public void setMessageFile(String bundleName);

	public void text(long type, String className, String method, String text);
	public void text(long type, String className, String method, String text, Object p1);
	public void text(long type, String className, String method, String text, Object p1, Object p2);

	public void msg(long type, String className, String method, String key, String bundle);
	public void msg(long type, String className, String method, String key, String bundle, Object p1);
	public void msg(long type, String className, String method, String key, String bundle, Object p1, Object p2);
	public void msg(long type, String className, String method, String key, String bundle, Object[] params);

	public void exception(long type, String className, String method, Throwable t);

	public void entry(long type, String className, String method);
	public void entry(long type, String className, String method, Object p1);
	public void exit(long type, String className, String method);
	public void exit(long type, String className, String method, Object p1);
}
