package com.syrerio.zce;

import com.ibm.logging.AnyMaskFilter;
import com.ibm.logging.FileHandler;
import com.ibm.logging.ILogger;
import com.ibm.logging.MessageLogger;
import com.ibm.logging.TraceLogger;

/** <P>
 * ZCELogHandler static class for traces, logs and debugs <br>
 * All traces and logs writing goes through this class.<br>
 * This class offers static methods wrapping logs and traces writing.<br>
 * To use it, right call one of the static method after having called one the init method.<br>
 *
 */
public class ZCELogHandler {
	private static final String TRACER = "ZCETrc";
	private static final String LOGGER = "ZCEMsg";
	private static final String DEBUGGER = "ZCEDebug";
	static String traceFileName = null;
	static String logFileName = null;
	static String debugFileName = null;
	private static ILogger tracer = null;
	private static ILogger logger = null;
	private static ILogger debugger = null;
	private static FileHandler traceFile = null;
	private static FileHandler logFile = null;
	private static FileHandler debugFile = null;
	private static int TRACE = 1;
	private static int LOG = 2;
	private static int DEBUG = 3;
	private static String log_msg_file = null;
	private static String debug_msg_file = null;
	
	private static void init(int type) {
		if(type == TRACE && tracer == null) {
			tracer = new TraceLogger(TRACER);
			if(traceFile == null) {
				traceFile = new FileHandler(TRACER);
				traceFile.setFileName(traceFileName); 
			}
			tracer.addHandler(traceFile);			
			tracer.removeAllFilters();
			tracer.addFilter(new AnyMaskFilter("TraceFilter", "Allow All Data", -1L));
		}
		else if(type == LOG && logger == null) {
			logger = new MessageLogger(LOGGER);
			if(logFile == null) {
				logFile = new FileHandler(LOGGER);
				logFile.setFileName(logFileName); 
			}
			logger.addHandler(logFile);
		}
		else if(type == DEBUG && debugger == null) {
			debugger = new MessageLogger(DEBUGGER);
			if(debugFile == null) {
				debugFile = new FileHandler(DEBUGGER);
				debugFile.setFileName(debugFileName);
				debugFile.setQueueCapacity(100000);
			}
			debugger.addHandler(debugFile);
			debugger.removeAllFilters();
			debugger.addFilter(new AnyMaskFilter("DebugFilter", "Allow Misc Data", 1024L));
		}
	}
	
	private static void enableDisable(int type, boolean enableDisableFlag) {
		if(type == TRACE && tracer != null)
			tracer.setLogging(enableDisableFlag);
		else if(type == LOG && logger != null)
			logger.setLogging(enableDisableFlag);
		else if(type == DEBUG && debugger != null)
			debugger.setLogging(enableDisableFlag);
	}
	
	private static void setMessageFile(int type, String messageFile) {
		if(type == LOG && logger != null) {
			logger.setMessageFile(messageFile);
			log_msg_file = messageFile;
		}
		else if(type == DEBUG && debugger != null) {
			debugger.setMessageFile(messageFile);
			debug_msg_file = messageFile;
		}
	}
	
	public static void initTrace() {
		init(TRACE);
	}
	public static void initLog() {
		init(LOG);
	}
	public static void initDebug() {
		init(DEBUG);
	}
	
	public static void enableTrace() {
		enableDisable(TRACE, true);
	}
	public static void enableLog() {
		enableDisable(LOG, true);
	}
	public static void enableDebug() {
		enableDisable(DEBUG, true);
	}
	
	public static void disableTrace() {
		enableDisable(TRACE, false);
	}
	public static void disableLog() {
		enableDisable(LOG, false);
	}
	public static void disableDebug() {
		enableDisable(DEBUG, false);
	}
	
	public static boolean isEnabledTrace() {
		if(tracer != null) return tracer.isLogging();
		else return false;
	}
	
	public static boolean isEnabledLog() {
		if(logger != null) return logger.isLogging();
		else return false;
	}
	
	public static boolean isEnabledDebug() {
		if(debugger != null) return debugger.isLogging();
		else return false;
	}

	public static void setMessageFileForLog(String msgFile) {
		setMessageFile(LOG, msgFile);
	}
	
	public static void setMessageFileForDebug(String msgFile) {
		setMessageFile(DEBUG, msgFile);
	}
	
	public static void stopTrace() {
		if(traceFile != null) {
			traceFile.stop();
			traceFile = null;
			tracer = null;
		}
	}
	
	public static void stopLog() {
		if(logFile != null) {
			logFile.stop();
			logFile = null;
			logger = null;
		}
	}
	
	public static void stopDebug() {
		if(debugFile != null) {
			debugFile.stop();
			debugFile = null;
			debugger = null;
		}
	}
	
	public static void log(long type, String className, String method, String key) {
		if(logger != null) logger.msg(type, className, method, key, log_msg_file);
	}
	
	public static void log_Error(String className, String method, String key) {
		if(logger != null) logger.msg(4L, className, method, key, log_msg_file);
	}
	
	public static void log_Error(String className, String method, String key,Object param1) {
		if(logger != null) logger.msg(4L, className, method, key, log_msg_file, param1);
	}
	
	public static void log_Error(String className, String method, String key,Object param1,Object param2) {
		if(logger != null) logger.msg(4L, className, method, key, log_msg_file, param1, param2);
	}
	
	public static void log_Warn(String className, String method, String key) {
		if(logger != null) logger.msg(2L, className, method, key, log_msg_file);
	}
	
	public static void log_Warn(String className, String method, String key,Object param1) {
		if(logger != null) logger.msg(2L, className, method, key, log_msg_file, param1);
	}
	
	public static void log_Warn(String className, String method, String key,Object param1,Object param2) {
		if(logger != null) logger.msg(2L, className, method, key, log_msg_file, param1, param2);
	}
	
	public static void log_Info(String className, String method, String key) {
		if(logger != null) logger.msg(1L, className, method, key, log_msg_file);
	}
	
	public static void log_Info(String className, String method, String key,Object param1) {
		if(logger != null) logger.msg(1L, className, method, key, log_msg_file, param1);
	}
	
	public static void log_Info(String className, String method, String key,Object param1,Object param2) {
		if(logger != null) logger.msg(1L, className, method, key, log_msg_file, param1, param2);
	}
	
	public static void trace(long type, String className, String method, String text) {
		if(tracer != null && tracer.isLogging()) tracer.text(type, className, method, text);
	}
	
	public static void trace_Error(String className, String method, String text) {
		if(tracer != null && tracer.isLogging()) tracer.text(512L, className, method, text);
	}
	
	public static void trace_Error(String className, String method, String text,Object param1) {
		if(tracer != null && tracer.isLogging()) tracer.text(512L, className, method, text, param1);
	}
	
	public static void trace_Error(String className, String method, String text,Object param1,Object param2) {
		if(tracer != null && tracer.isLogging()) tracer.text(512L, className, method, text, param1, param2);
	}
	
	public static void trace_Info(String className, String method, String text) {
		if(tracer != null && tracer.isLogging()) tracer.text(1L, className, method, text);
	}
	
	public static void trace_Info(String className, String method, String text,Object param1) {
		if(tracer != null && tracer.isLogging()) tracer.text(1L, className, method, text, param1);
	}
	
	public static void trace_Info(String className, String method, String text,Object param1,Object param2) {
		if(tracer != null && tracer.isLogging()) tracer.text(1L, className, method, text, param1, param2);
	}
	
	public static void trace_Create(String className, String method, String text) {
		if(tracer != null && tracer.isLogging()) tracer.text(2048L, className, method, text);
	}
	
	public static void trace_Create(String className, String method, String text,Object param1) {
		if(tracer != null && tracer.isLogging()) tracer.text(2048L, className, method, text, param1);
	}
	
	public static void trace_Create(String className, String method, String text,Object param1,Object param2) {
		if(tracer != null && tracer.isLogging()) tracer.text(2048L, className, method, text, param1, param2);
	}
	
	public static void trace_Entry(String className, String method, String text) {
		if(tracer != null && tracer.isLogging()) tracer.text(128L, className, method, text);
	}
	
	public static void trace_Entry(String className, String method, String text,Object param1) {
		if(tracer != null && tracer.isLogging()) tracer.text(128L, className, method, text, param1);
	}
	
	public static void trace_Entry(String className, String method, String text,Object param1,Object param2) {
		if(tracer != null && tracer.isLogging()) tracer.text(128L, className, method, text, param1, param2);
	}
	
	public static void trace_Exit(String className, String method, String text) {
		if(tracer != null && tracer.isLogging()) tracer.text(256L, className, method, text);
	}
	
	public static void trace_Exit(String className, String method, String text,Object param1) {
		if(tracer != null && tracer.isLogging()) tracer.text(256L, className, method, text, param1);
	}
	
	public static void trace_Exit(String className, String method, String text,Object param1,Object param2) {
		if(tracer != null && tracer.isLogging()) tracer.text(256L, className, method, text, param1, param2);
	}
	
	public static void trace_Exception(String className, String method, Throwable exception) {
		if(tracer != null && tracer.isLogging()) tracer.exception(512L, className, method, exception);
	}
	
	public static void debug(String className, String method, String key) {
		if(debugger != null) debugger.msg(1024L, className, method, key, debug_msg_file);
	}
	
	public static void debug(String className, String method, String key,Object param1) {
		if(debugger != null) debugger.msg(1024L, className, method, key, debug_msg_file,param1);
	}
	
	public static void debug(String className, String method, String key,Object param1,Object param2) {
		if(debugger != null) debugger.msg(1024L, className, method, key, debug_msg_file,param1, param2);
	}
	
	public static void debug(String className, String method, String key,Object param1,Object param2,Object param3) {
		if(debugger != null) {
			Object params[] = new Object[3];
			params[0] = param1;
			params[1] = param2;
			params[2] = param3;
			debugger.msg(1024L, className, method, key, debug_msg_file,params);
		}
	}
}
