/*
 * Stand-in for IBM's logging toolkit (JLog), which is not to be had:
 * only the members this project calls, written from its callers.
 */
package com.ibm.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes the records of its loggers to a file, one line each, at once
 * in the caller's thread.
 */
public class FileHandler {

	protected String fileName = null;
	protected TraceFormatter formatter = new TraceFormatter();
	protected Writer writer = null;

	public FileHandler(String name) {
	}

	public void setFileName(String fileName) {
		stop();
		this.fileName = fileName;
	}

	/**
	 * Records are written at once: there is no queue to size.
	 */
	public void setQueueCapacity(int capacity) {
	}

	public void addFormatter(TraceFormatter formatter) {
		this.formatter = formatter;
	}

	/**
	 * @return the file the records go to now
	 */
	protected String currentFile() {
		return fileName;
	}

	protected synchronized void writeRecord(ILogRecord record) throws NestedException {
		try {
			if (writer == null) {
				new File(currentFile()).getAbsoluteFile().getParentFile().mkdirs();
				writer = new FileWriter(currentFile(), true);
			}
			writer.write(formatter.format(record) + System.lineSeparator());
			writer.flush();
		} catch (IOException e) {
			throw new NestedException("cannot write to " + currentFile(), e);
		}
	}

	public synchronized void stop() {
		try {
			if (writer != null)
				writer.close();
		} catch (IOException e) {
		}
		writer = null;
	}
}
