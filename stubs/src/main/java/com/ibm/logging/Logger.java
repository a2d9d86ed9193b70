/*
 * Stand-in for IBM's logging toolkit (JLog), which is not to be had:
 * only the members this project calls, written from its callers.
 */
package com.ibm.logging;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The loggers' common part. A new logger logs; with no filter every record passes.
 */
public abstract class Logger implements ILogger {

	private Vector handlers = new Vector();
	private Vector filters = new Vector();
	private boolean logging = true;
	private String messageFile = null;

	public Logger(String name) {
	}

	public void addHandler(FileHandler handler) {
		handlers.add(handler);
	}

	public void removeAllFilters() {
		filters.clear();
	}

	public void addFilter(AnyMaskFilter filter) {
		filters.add(filter);
	}

	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	public boolean isLogging() {
		return logging;
	}

	public void setMessageFile(String bundleName) {
		messageFile = bundleName;
	}

	public void text(long type, String className, String method, String text) {
		log(type, className, method, text);
	}

	public void text(long type, String className, String method, String text, Object p1) {
		log(type, className, method, text + " " + p1);
	}

	public void text(long type, String className, String method, String text, Object p1, Object p2) {
		log(type, className, method, text + " " + p1 + " " + p2);
	}

	public void msg(long type, String className, String method, String key, String bundle) {
		msg(type, className, method, key, bundle, new Object[0]);
	}

	public void msg(long type, String className, String method, String key, String bundle, Object p1) {
		msg(type, className, method, key, bundle, new Object[]{ p1 });
	}

	public void msg(long type, String className, String method, String key, String bundle, Object p1, Object p2) {
		msg(type, className, method, key, bundle, new Object[]{ p1, p2 });
	}

	public void msg(long type, String className, String method, String key, String bundle, Object[] params) {
		String pattern = key;
		try {
			pattern = ResourceBundle.getBundle(bundle != null ? bundle : messageFile).getString(key);
		} catch (MissingResourceException | NullPointerException e) {
			for (int i = 0; i < params.length; i++)
				pattern += " {" + i + "}";
		}
		log(type, className, method, MessageFormat.format(pattern.replace("'", "''"), params));
	}

	public void exception(long type, String className, String method, Throwable t) {
		log(type, className, method, String.valueOf(t));
	}

	public void entry(long type, String className, String method) {
		log(type, className, method, "entry");
	}

	public void entry(long type, String className, String method, Object p1) {
		log(type, className, method, "entry " + p1);
	}

	public void exit(long type, String className, String method) {
		log(type, className, method, "exit");
	}

	public void exit(long type, String className, String method, Object p1) {
		log(type, className, method, "exit " + p1);
	}

	/**
	 * Writes the record to the handlers when logging and a filter lets it pass.
	 * A handler's failure is reported on System.err; its Errors go on to the caller.
	 */
	protected void log(long type, String className, String method, String text) {
		if (!logging)
			return;
		final HashMap attributes = new HashMap();
		attributes.put("type", Long.valueOf(type));
		attributes.put("loggingClass", className);
		attributes.put("loggingMethod", method);
		attributes.put("time", Long.valueOf(System.currentTimeMillis()));
		ILogRecord record = new ILogRecord() {
			public Object getAttribute(String name) { return attributes.get(name); }
			public String getText() { return text; }
		};
		boolean pass = filters.isEmpty();
		for (int i = 0; !pass && i < filters.size(); i++)
			pass = ((AnyMaskFilter) filters.get(i)).isLoggable(record);
		if (!pass)
			return;
		for (int i = 0; i < handlers.size(); i++) {
			try {
				((FileHandler) handlers.get(i)).writeRecord(record);
			} catch (NestedException e) {
				System.err.println(e.getMessage() + ": " + e.getNestedException());
			}
		}
	}
}
