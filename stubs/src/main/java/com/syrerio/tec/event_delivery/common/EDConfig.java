/*
 * Stand-in for the event server's event-delivery configuration, a host type
 * that can't be had here: the fields the plug-in reads, from key=value lines.
 */
package com.syrerio.tec.event_delivery.common;

import com.ibm.logging.FileHandler;
import com.ibm.logging.ILogger;
import com.ibm.logging.MessageLogger;
import com.ibm.logging.TraceLogger;
import com.syrerio.tec.event_delivery.EDException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * The host's configuration: one key=value a line, '#' starts a comment.
 * Keys: LogFileName, TraceFileName (the host's log and trace are on when named),
 * PersistEvents (YES or true), BufEvtPath, StateCorrelationTotalSize,
 * StateCorrelationMaxFileSize (kB), StateCorrelationCleaningInterval (minutes),
 * StateCorrelationConfigURL (the rules file).
 */
public class EDConfig {

	public ILogger edLogger = new MessageLogger("EDLog");
	public ILogger edTrace = new TraceLogger("EDTrace");
	public String LogFileName = null;
	public String TraceFileName = null;
	public boolean PersistEvents = false;
	public String BufEvtPath = "cache";
	public Object StateCorrelationTotalSize = "50000";
	public Object StateCorrelationMaxFileSize = "1000";
	public Object StateCorrelationCleaningInterval = "60";
	public String StateCorrelationConfigURL = null;

	/**
	 * @param reader the configuration
	 * @param caller the host's caller id
	 */
	public EDConfig(Reader reader, int caller) throws EDException {
		try {
			BufferedReader in = new BufferedReader(reader);
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("#") || eq < 0)
					continue;
				String key = line.substring(0, eq).trim();
				String value = line.substring(eq + 1).trim();
				if (key.equals("LogFileName"))
					LogFileName = value;
				else if (key.equals("TraceFileName"))
					TraceFileName = value;
				else if (key.equals("PersistEvents"))
					PersistEvents = value.equalsIgnoreCase("YES") || value.equalsIgnoreCase("true");
				else if (key.equals("BufEvtPath"))
					BufEvtPath = value;
				else if (key.equals("StateCorrelationTotalSize"))
					StateCorrelationTotalSize = value;
				else if (key.equals("StateCorrelationMaxFileSize"))
					StateCorrelationMaxFileSize = value;
				else if (key.equals("StateCorrelationCleaningInterval"))
					StateCorrelationCleaningInterval = value;
				else if (key.equals("StateCorrelationConfigURL"))
					StateCorrelationConfigURL = value;
			}
		} catch (IOException e) {
			throw new EDException("CONFIG_READ_ERROR");
		}
		open(edLogger, LogFileName);
		open(edTrace, TraceFileName);
	}

	private static void open(ILogger logger, String fileName) {
		logger.setLogging(fileName != null);
		if (fileName != null) {
			FileHandler handler = new FileHandler(fileName);
			handler.setFileName(fileName);
			logger.addHandler(handler);
		}
	}
}
