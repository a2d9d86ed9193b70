/*
 * Stand-in for IBM's logging toolkit (JLog), which is not to be had:
 * only the members this project calls, written from its callers.
 */
package com.ibm.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a record as one line: time, class, method and text
 */
public class TraceFormatter {

	public String format(ILogRecord record) {
		return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS").format(new Date(((Long) record.getAttribute("time")).longValue()))
			+ " " + record.getAttribute("loggingClass") + " " + record.getAttribute("loggingMethod") + " " + record.getText();
	}
}
