/*
 * Routes all program tracing, message logging and debug output through three static loggers, each
 * paired with its own file handler. A caller first sets the package-visible file name field, then
 * calls the matching init method, which builds the logger and handler once. Until init has run,
 * and again after a stop method, every write method for that channel does nothing because it finds
 * a null logger. Enable, disable and message-file calls act only on a logger that already exists,
 * so they belong after init. Trace writes also skip output while the tracer is not logging; log
 * and debug writes only test for null.
 */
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
    /**
     * These three names are read only when init creates a new file handler, so changing one later
     * has no effect until the matching stop and init run again.
     */
    static String traceFileName = null;
    static String logFileName = null;
    static String debugFileName = null;
    /**
     * Each logger is null until its init runs and is set back to null by its stop method; every
     * write method tests this null to decide whether to do anything.
     */
    private static ILogger tracer = null;
    private static ILogger logger = null;
    private static ILogger debugger = null;
    /**
     * Handlers are created together with their loggers in init and stopped and cleared together in
     * the stop methods.
     */
    private static FileHandler traceFile = null;
    private static FileHandler logFile = null;
    private static FileHandler debugFile = null;
    /**
     * Selectors passed to init, enableDisable and setMessageFile; only 1, 2 and 3 match a branch,
     * and any other value falls through and does nothing.
     */
    private static int TRACE = 1;
    private static int LOG = 2;
    private static int DEBUG = 3;
    /**
     * Passed with every log or debug message; the stop methods leave these values in place, so a
     * logger rebuilt later still uses them.
     */
    private static String log_msg_file = null;
    private static String debug_msg_file = null;

    /**
     * Each branch runs only when its logger is null, so calling the same init twice keeps the
     * first logger, handler and filters; the handler is also kept if one is already set.
     */
    private static void init(int which) {
        if (which == TRACE && tracer == null) {
            tracer = new TraceLogger(TRACER);
            if (traceFile == null) {
                traceFile = new FileHandler(TRACER);
                traceFile.setFileName(traceFileName);
            }
            tracer.addHandler(traceFile);
            // Filters are cleared before the single mask filter is added, so the tracer ends up
            // with exactly one filter.
            tracer.removeAllFilters();
            // The mask -1L has all 64 bits set, so it covers every trace type bit used below: 1,
            // 128, 256, 512 and 2048.
            tracer.addFilter(new AnyMaskFilter("TraceFilter", "Allow All Data", -1L));
            return;
        }
        if (which == LOG && logger == null) {
            // No filters are changed for the message logger; it keeps whatever filters it gets on
            // creation.
            logger = new MessageLogger(LOGGER);
            if (logFile == null) {
                logFile = new FileHandler(LOGGER);
                logFile.setFileName(logFileName);
            }
            logger.addHandler(logFile);
            return;
        }
        if (which == DEBUG && debugger == null) {
            debugger = new MessageLogger(DEBUGGER);
            if (debugFile == null) {
                debugFile = new FileHandler(DEBUGGER);
                debugFile.setFileName(debugFileName);
                // The queue capacity is set only when the debug handler is newly created.
                debugFile.setQueueCapacity(100000);
            }
            debugger.addHandler(debugFile);
            debugger.removeAllFilters();
            // The mask 1024L is the same type value every debug method passes, so debug messages
            // pass this filter.
            debugger.addFilter(new AnyMaskFilter("DebugFilter", "Allow Misc Data", 1024L));
            return;
        }
    }

    /**
     * Does nothing when the chosen logger is null, so enabling or disabling before init, or after
     * stop, is lost and is not applied to a logger built later.
     */
    private static void enableDisable(int which, boolean enable) {
        if (which == TRACE && tracer != null) {
            tracer.setLogging(enable);
            return;
        }
        if (which == LOG && logger != null) {
            logger.setLogging(enable);
            return;
        }
        if (which == DEBUG && debugger != null) {
            debugger.setLogging(enable);
            return;
        }
    }

    /**
     * Covers only LOG and DEBUG and only an existing logger; calling it before initLog or
     * initDebug leaves both the logger and the saved file name unchanged.
     */
    private static void setMessageFile(int which, String import_file) {
        if (which == LOG && logger != null) {
            logger.setMessageFile(import_file);
            log_msg_file = import_file;
            return;
        }
        if (which == DEBUG && debugger != null) {
            debugger.setMessageFile(import_file);
            debug_msg_file = import_file;
            return;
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

    /**
     * Reports false whenever the tracer has not been created, and otherwise the tracer's own
     * logging state.
     */
    public static boolean isEnabledTrace() {
        if (tracer != null) {
            return tracer.isLogging();
        }
        return false;
    }

    public static boolean isEnabledLog() {
        if (logger != null) {
            return logger.isLogging();
        }
        return false;
    }

    public static boolean isEnabledDebug() {
        if (debugger != null) {
            return debugger.isLogging();
        }
        return false;
    }

    public static void setMessageFileForLog(String import_file) {
        setMessageFile(LOG, import_file);
    }

    public static void setMessageFileForDebug(String import_file) {
        setMessageFile(DEBUG, import_file);
    }

    /**
     * Stopping the handler and clearing both fields turns every trace write into a no-op and lets
     * a later initTrace build a new tracer and handler; a second call finds a null handler and
     * does nothing.
     */
    public static void stopTrace() {
        if (traceFile != null) {
            traceFile.stop();
            traceFile = null;
            tracer = null;
        }
    }

    public static void stopLog() {
        if (logFile != null) {
            logFile.stop();
            logFile = null;
            logger = null;
        }
    }

    public static void stopDebug() {
        if (debugFile != null) {
            debugFile.stop();
            debugFile = null;
            debugger = null;
        }
    }

    /**
     * Passes the caller's severity unchanged; the helpers below fix it at 4 for errors, 2 for
     * warnings and 1 for info. No isLogging check is made here, so the call reaches the logger
     * whenever it exists.
     */
    public static void log(long severity, String bundlePackageName, String originator, String messageID) {
        if (logger != null) {
            logger.msg(severity, bundlePackageName, originator, messageID, log_msg_file);
        }
    }

    public static void log_Error(String bundlePackageName, String originator, String messageID) {
        if (logger != null) {
            logger.msg(4L, bundlePackageName, originator, messageID, log_msg_file);
        }
    }

    public static void log_Error(String bundlePackageName, String originator, String messageID, Object param1) {
        if (logger != null) {
            logger.msg(4L, bundlePackageName, originator, messageID, log_msg_file, param1);
        }
    }

    public static void log_Error(String bundlePackageName, String originator, String messageID, Object param1, Object param2) {
        if (logger != null) {
            logger.msg(4L, bundlePackageName, originator, messageID, log_msg_file, param1, param2);
        }
    }

    public static void log_Warn(String bundlePackageName, String originator, String messageID) {
        if (logger != null) {
            logger.msg(2L, bundlePackageName, originator, messageID, log_msg_file);
        }
    }

    public static void log_Warn(String bundlePackageName, String originator, String messageID, Object param1) {
        if (logger != null) {
            logger.msg(2L, bundlePackageName, originator, messageID, log_msg_file, param1);
        }
    }

    public static void log_Warn(String bundlePackageName, String originator, String messageID, Object param1, Object param2) {
        if (logger != null) {
            logger.msg(2L, bundlePackageName, originator, messageID, log_msg_file, param1, param2);
        }
    }

    public static void log_Info(String bundlePackageName, String originator, String messageID) {
        if (logger != null) {
            logger.msg(1L, bundlePackageName, originator, messageID, log_msg_file);
        }
    }

    public static void log_Info(String bundlePackageName, String originator, String messageID, Object param1) {
        if (logger != null) {
            logger.msg(1L, bundlePackageName, originator, messageID, log_msg_file, param1);
        }
    }

    public static void log_Info(String bundlePackageName, String originator, String messageID, Object param1, Object param2) {
        if (logger != null) {
            logger.msg(1L, bundlePackageName, originator, messageID, log_msg_file, param1, param2);
        }
    }

    /**
     * Both conditions must hold: a null tracer, or one whose logging is switched off, skips the
     * call completely.
     */
    public static void trace(long traceType, String bundlePackageName, String originator, String messageID) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(traceType, bundlePackageName, originator, messageID);
        }
    }

    /**
     * Errors use trace type 512; the other helpers use 1 for info, 2048 for create, 128 for entry
     * and 256 for exit.
     */
    public static void trace_Error(String bundlePackageName, String originator, String messageID) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(512L, bundlePackageName, originator, messageID);
        }
    }

    public static void trace_Error(String bundlePackageName, String originator, String messageID, Object param1) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(512L, bundlePackageName, originator, messageID, param1);
        }
    }

    public static void trace_Error(String bundlePackageName, String originator, String messageID, Object param1, Object param2) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(512L, bundlePackageName, originator, messageID, param1, param2);
        }
    }

    public static void trace_Info(String bundlePackageName, String originator, String messageID) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(1L, bundlePackageName, originator, messageID);
        }
    }

    public static void trace_Info(String bundlePackageName, String originator, String messageID, Object param1) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(1L, bundlePackageName, originator, messageID, param1);
        }
    }

    public static void trace_Info(String bundlePackageName, String originator, String messageID, Object param1, Object param2) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(1L, bundlePackageName, originator, messageID, param1, param2);
        }
    }

    public static void trace_Create(String bundlePackageName, String originator, String messageID) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(2048L, bundlePackageName, originator, messageID);
        }
    }

    public static void trace_Create(String bundlePackageName, String originator, String messageID, Object param1) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(2048L, bundlePackageName, originator, messageID, param1);
        }
    }

    public static void trace_Create(String bundlePackageName, String originator, String messageID, Object param1, Object param2) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(2048L, bundlePackageName, originator, messageID, param1, param2);
        }
    }

    public static void trace_Entry(String bundlePackageName, String originator, String messageID) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(128L, bundlePackageName, originator, messageID);
        }
    }

    public static void trace_Entry(String bundlePackageName, String originator, String messageID, Object param1) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(128L, bundlePackageName, originator, messageID, param1);
        }
    }

    public static void trace_Entry(String bundlePackageName, String originator, String messageID, Object param1, Object param2) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(128L, bundlePackageName, originator, messageID, param1, param2);
        }
    }

    public static void trace_Exit(String bundlePackageName, String originator, String messageID) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(256L, bundlePackageName, originator, messageID);
        }
    }

    public static void trace_Exit(String bundlePackageName, String originator, String messageID, Object param1) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(256L, bundlePackageName, originator, messageID, param1);
        }
    }

    public static void trace_Exit(String bundlePackageName, String originator, String messageID, Object param1, Object param2) {
        if (tracer != null && tracer.isLogging()) {
            tracer.text(256L, bundlePackageName, originator, messageID, param1, param2);
        }
    }

    /**
     * Exceptions share type 512 with trace_Error, and the throwable goes to the tracer's exception
     * method instead of text.
     */
    public static void trace_Exception(String bundlePackageName, String originator, Throwable exceptionInfo) {
        if (tracer != null && tracer.isLogging()) {
            tracer.exception(512L, bundlePackageName, originator, exceptionInfo);
        }
    }

    /**
     * Every debug overload uses type 1024, which the debug filter set in init lets through; only a
     * null check guards the call.
     */
    public static void debug(String bundlePackageName, String originator, String messageID) {
        if (debugger != null) {
            debugger.msg(1024L, bundlePackageName, originator, messageID, debug_msg_file);
        }
    }

    public static void debug(String bundlePackageName, String originator, String messageID, Object param1) {
        if (debugger != null) {
            debugger.msg(1024L, bundlePackageName, originator, messageID, debug_msg_file, param1);
        }
    }

    public static void debug(String bundlePackageName, String originator, String messageID, Object param1, Object param2) {
        if (debugger != null) {
            debugger.msg(1024L, bundlePackageName, originator, messageID, debug_msg_file, param1, param2);
        }
    }

    /**
     * The three parameters go to msg packed into one Object array, keeping the order param1,
     * param2, param3.
     */
    public static void debug(String bundlePackageName, String originator, String messageID, Object param1, Object param2, Object param3) {
        if (debugger != null) {
            Object[] objects = new Object[3];
            objects[0] = param1;
            objects[1] = param2;
            objects[2] = param3;
            debugger.msg(1024L, bundlePackageName, originator, messageID, debug_msg_file, objects);
        }
    }
}
