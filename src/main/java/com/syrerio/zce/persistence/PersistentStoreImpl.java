package com.syrerio.zce.persistence;

import com.ibm.logging.AnyMaskFilter;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.TraceFormatter;
import com.ibm.logging.TraceLogger;
import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.engine.IEngine;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;

/**
 * This class implements a file based IPersistentStore
 *  Implementation of IPersistentStore interface.
 *
 * The record is formatted in the following way
 *  [hash of the event][ZCE_SEP][opCode][ZCE_SEP][String rep of the event]
 * 
 * opCode is on  3 characters
 * ZCE_SEP is a :
 * hash is an hexadecimal number on 8 characters
 * rep is everything that toString returns from an Event
 *
 *  File example:
 *
 *  33553408:add:<XML doc> add event into the persistence
 *  33553408:rem:         remove event from the persistence
 */
public class PersistentStoreImpl implements IPersistentStore , IWakeUp , Runnable
{

    // there are two types of persistent operation right now and all other operations
    /**
     *  Defines the 'add' operation.
     */
    public static final String ZCE_ADD = "add";

    /**
     *  Defines the 'remove' operation.
     */
    public static final String ZCE_REM = "rem";

    /**
     *  string separator.
     */
    public static final String ZCE_SEP = ":";

    /**
     *  'add' and  'rem'  string length.
     */
    public static final int ZCE_OPR_LEN = 3;

     /**
     *  ':' separator length.
     */
	public static final int ZCE_SEP_LEN = 1;

     /**
     *  HashCode.hex() string length.
     */
	public static final int ZCE_HSH_LEN = 8;

    /**
     * The working file is directory + "/" + OUTPUT_FILE, which gives persistence/persist.out by
     * default.
     */
    private static String OUTPUT_FILE = "persist.out";

    private static String OUTPUT_DIR  = "persistence";

    // the low level JLog logger
    private MyMultiFileHandler mfh = null;  // the rotating filehandler
    // the  JLog logger with the right format
    private TraceLogger pLogger = null;     // the instance to log to

    /**
     * Kept in milliseconds. The configured value is given in minutes and is clamped to the range
     * MIN_TIME_INTERVAL to MAX_TIME_INTERVAL.
     */
    private int cleaningTimeInterval = (60*60*1000); // default 1 hour
    private IEngine engine = null; // necessary for starting the restoring thread.

    // PersistentStore configuration parameters
    // the parameters for initialization
    int maxFileSize = 1000;
    /**
     * The number of files is not limited here; the archive size is controlled through totalSize
     * and RestoreEvents.
     */
    int maxFiles    = Integer.MAX_VALUE;
    /**
     * Must be at least 2 * maxFileSize. The defaults pass that check: 50000 >= 2000.
     */
    int totalSize   = 50000;
    String directory  = OUTPUT_DIR;

    // externalProcessEvent for restore process
    // we have to reference it for restarting events
    IExternalProcessEvent externalProcessEvent = null;

    // this is the list of collected events
    TreeMap collectedEvents = null;

    // the singleton in charge of restoring events
    private RestoreEvents restoreEvents;

    // log definitions
    private static final String className = "com.syrerio.zce.persistence.PersistenceStoreImpl";

    /**
     *	Constants.
     */
    private static final int MIN_TIME_INTERVAL = 60*1000;         // 1 minute
    /**
     * 86,400,000 ms, which still fits in an int.
     */
    private static final int MAX_TIME_INTERVAL = 24*60*60*1000;   // one day
    /**
     * maxFileSize is clamped to the range 1 to 10000. The clamp messages report it in kB.
     */
    private static final int MIN_FILE_SIZE = 1;
    private static final int MAX_FILE_SIZE = 10000;

    public static String IBM_Copyright()
    {
        return("(C) Copyright International Business Machines Corporation, 2002");
    }

    public PersistentStoreImpl()
    {
    }

    /** Initializes the persistence store
     *  To initialize the PersitentStore.
	 *  Call method after the constructor.
	 *
     * @param prefix - a mask that can be used for distingushing properties
     * meant for this IPersistentStore patch instance.
     * @param prefix the prefix of the parameters used to parameterize the persistence store
     * @param properties - a properties hashtable.  IPersistentStore can
     * extract it's parameters from this list.
     * @param parms an hashtable that contains all the parameters and their values
     * @throws - CorrelatorException with message key
     *  BAD_PERSISTENCE_SIZE
     *  if <code>totalSize</code> is less than ((2 * <code>maxFileSize</code>
     * @exception CorrelatorException if the store cannot be initialized
     *
     */

    public void init(String prefix, Hashtable properties) throws CorrelatorException
    {
        // possible parameters are:
        // maxFileSize is the maximum size of one file
        // totalSize is the maximum size of the archive 
        // directory is where the logs and the archive must be located
        // cleaningTimeInterval is how frequently the archive must be looked at
        // to verify record of PS that do not exist in the file system

        // now make sure that the zce properties are correctly
        // set
        Enumeration keys = properties.keys();
        // Keys without the prefix, and unknown suffixes, are ignored. A non-numeric value throws
        // NumberFormatException from Integer.parseInt.
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (key.startsWith(prefix + ".")) {

                if (key.equals(prefix + ".maxFileSize")) {
                    maxFileSize = Integer.parseInt(properties.get(key).toString());
                    if (maxFileSize > MAX_FILE_SIZE) {
                        maxFileSize = MAX_FILE_SIZE;
                        if (ZCELogHandler.isEnabledDebug())
                            ZCELogHandler.debug(className, "transition", "CHANGE_MAX_FILE_SIZE_SUP", new Integer(maxFileSize));
                    }
                    // The upper clamp runs first, then the lower one, so any parsed value ends up
                    // within the range.
                    if (maxFileSize < MIN_FILE_SIZE) {
                        maxFileSize = MIN_FILE_SIZE;
                        if (ZCELogHandler.isEnabledDebug())
                            ZCELogHandler.debug(className, "transition", "CHANGE_MAX_FILE_SIZE_INF", new Integer(maxFileSize));
                    }
                }
                else if (key.equals(prefix + ".totalSize")) {
                    // totalSize is not clamped. It is checked against maxFileSize only after the
                    // loop, because Hashtable enumeration order is unspecified and maxFileSize may
                    // arrive later.
                    totalSize = Integer.parseInt(properties.get(key).toString());
                }
                else if (key.equals(prefix + ".directory")) {
                    directory = properties.get(key).toString();
                }
                // the elapsed parameter is in minutes!
                else if (key.equals(prefix + ".cleaningTimeInterval")) {
                    // value is in minutes
                    cleaningTimeInterval = Integer.parseInt(properties.get(key).toString());
                    // For example, 30 minutes becomes 1,800,000 ms. Values above 35791 minutes
                    // overflow int here, so the clamps below see a wrapped number.
                    cleaningTimeInterval = cleaningTimeInterval * 60 * 1000; // milisec
                    if (cleaningTimeInterval > MAX_TIME_INTERVAL) {
                        cleaningTimeInterval = MAX_TIME_INTERVAL;
                        if (ZCELogHandler.isEnabledDebug())
                            ZCELogHandler.debug(className, "transition", "CHANGE_MAX_TIME_INTERVAL_SUP", new Integer(cleaningTimeInterval/(60*1000)));
                    }
                    // A configured 0 or a negative number ends up at 60,000 ms.
                    if (cleaningTimeInterval < MIN_TIME_INTERVAL) {
                        cleaningTimeInterval = MIN_TIME_INTERVAL;
                        if (ZCELogHandler.isEnabledDebug())
                            ZCELogHandler.debug(className, "transition", "CHANGE_MAX_TIME_INTERVAL_INF", new Integer(cleaningTimeInterval/(60*1000)));
                    }
                }
            }
        }

        // check for incompatible values
        // make sure that the total size is at least 2 x the size of the working
        // persistence file ... this is because the add and rem events must be
        // atomic therefore at least one working persistence file
        if (totalSize < (2 * maxFileSize))
            throw new CorrelatorException("BAD_PERSISTENCE_SIZE", new Object[]{ new Integer(totalSize), new Integer(maxFileSize)});

        // Initialize the file handler instance
        // create the log file
        mfh = new MyMultiFileHandler("pLog");

        // The handler uses the default "archive" prefix for rotated files.
        mfh.setFileName(directory + "/" + OUTPUT_FILE);
        mfh.setMaxFiles( maxFiles );
        mfh.setMaxFileSize( maxFileSize );
        // CompactFormatter turns each record into hash:opCode:text.
        mfh.addFormatter(new CompactFormatter(this));

        // Initialize the handler instance
        // create the reference logger
        pLogger = new TraceLogger("pLog");
        // Filters are cleared before the mask filter is added, so only that filter applies.
        pLogger.addHandler( mfh );
        pLogger.removeAllFilters();

        // The mask 1L matches the type 1L that addToPS and removeFromPS log with.
        pLogger.addFilter(new AnyMaskFilter("PLogFilter", "Allow INFO only", 1L));   // record only what the event binding puts, nothing else

        pLogger.setLogging(true);
        // Records are written on the caller's thread, so a JLogError from the handler can reach
        // the catch in addToPS.
        pLogger.setSynchronous(true);

    }

    /**
     *  Run method.
     * this thread that reads back the entire archive, interpret it, and recreate 
     * the state of the archive at the latest consistent point in time.  
     * This operation is not done in the constructor because we don't want
     * it to interfere with the construction of the java engine.
     **/
    public void run()
    {
        // Runs on the thread started by start(), after collectEvents has already run on the
        // caller's thread.
        if (ZCELogHandler.isEnabledTrace())
            ZCELogHandler.trace_Entry(className, "start to restore events", directory);
        // so let's
        // restore the events (which is quite an operation)
        try {
            restoreEvents.restore(collectedEvents);
        }
        catch(Exception e) {
            // A failed restore is only traced. The cleaning cycle still starts below.
            if (ZCELogHandler.isEnabledTrace())
                ZCELogHandler.trace_Error(className, "restore", "exception: " + e.getMessage());
        }

        // we now finally can start the wakeup
        wakeUp(null);
    }

    /** When the wakeup is called, we clear the archives from the new
     * operation that are stale. There might be a inconsistency in the 
     * filesystem and the state of the archive in the memory and this is 
     * the way to recover from this if it ever happens.
     * Wake up periodically for cleaning the persistence files.
     * The next wake-up is registered with the engine after the cleaning interval.
     *
     * @param object - object to pass into the wake-up handler.
     **/
    public void wakeUp(Object object)
    {
        if (ZCELogHandler.isEnabledTrace())
            ZCELogHandler.trace_Entry(className, "start the cleaning of the persistence", directory);

        // This uses the same lock as MyMultiFileHandler.renameFiles, so cleaning never overlaps a
        // rotation.
        synchronized (RestoreEvents.lockFile) {
            clean();
        }

    	// Each wake-up registers the next one, which keeps cleaning recurring every
    	// cleaningTimeInterval.
    	engine.addWakeUp(cleaningTimeInterval, this);

        if (ZCELogHandler.isEnabledTrace())
            ZCELogHandler.trace_Entry(className, "end cleaning of the persistence", directory);
    }

    /** Starts the persistence service 
     * To tell the PersistentStore to start operation.
     * Collects the unprocessed events and starts restoring them
     * using the IExternalProcessEvent method.
	 *
     * @param theEngine - proxy engine for suspending/resuming event intake
     * @param e the engine that is using the persistence store
     * @param theExternalProcessEvent - an instance of IExternalProcessEvent from which we can call methods
     * @param externalProcessEvent the processor used to restart restored events
     **/
    public void start(IEngine theEngine, IExternalProcessEvent theExternalProcessEvent)
    {
        if (ZCELogHandler.isEnabledTrace())
            ZCELogHandler.trace_Entry(className, "start the persistence", null);
        // Requires init() to have run first, because mfh is used below.
        engine = theEngine;
        restoreEvents = new RestoreEvents(directory, theExternalProcessEvent, engine, this);
        restoreEvents.totalSize = totalSize;
        restoreEvents.maxFileSize = maxFileSize;
        // The handler needs restoreEvents before the first rotation, since renameFiles reads it.
        mfh.setRestoreEvents(restoreEvents);

        // collect the events of the latest consistent point in time
        collectedEvents = restoreEvents.collectEvents(false);

        // restore these events using a thread since it my take quite a while
        // we do not want to block the constructor
        new Thread(this).start();
    }

    /** Returns true to check if this store is recording events
     * Check whether the PersistentStore is currently in an "in use" state.
     * @return a boolean to check if this store is recording new events
     */
    public boolean isOn()
    {
        // Reports only the logger's logging flag; the files stay open either way.
        return(pLogger.isLogging());
    }

    /** Turn on the persistent store. This does not affect file persistency.
     *  Turns on logging.
     */
    public void turnOn()
    {
        pLogger.setLogging(true);
    }

    /** Turn off the persistent store (for instance in restore).
     * The PS is not closed but will just not record anymore.
     *  Turns off logging.
     */
    public void turnOff()
    {
        // While off, add and remove records are still passed to the logger but are not written.
        pLogger.setLogging(false);
    }

    /** the number that the keys of this run are mixed with */
    private static final int RUN_KEY = new java.util.Random().nextInt();

    /** transforms an object into a hash code
     *  Drives an 8 char hash code of any string argument.
     * @param obj the object to translate in a hash number
     **/
    public String zceHash(Object obj)
    {
    	// The hash is zero-padded on the left to 8 hex characters. For example, 0x1f3a gives
    	// "00001f3a". A negative hash already has 8 digits and gets no padding.
    	StringBuffer buffer = new StringBuffer(ZCE_HSH_LEN);
        // identity hash codes repeat from one run to the next: they are mixed with a number
        // of this run, but a restored record keeps the key it was stored with
        int hash = obj instanceof RetryBuffer.PseudoEvent ? obj.hashCode() : obj.hashCode() ^ RUN_KEY;
        String sHash = Integer.toHexString( hash );
    	int len = sHash.length();
    	while (len++ < ZCE_HSH_LEN)
    		buffer.append("0");
    	buffer.append(sHash);
        return(buffer.toString());
    }

    /** Output the string so as to have reduced output records; the full
     *  attribute list is not needed.
     */
    // writes only the logging class, the logging method and the text of a record
    static class CompactFormatter extends TraceFormatter
    {
        private final PersistentStoreImpl store;
        CompactFormatter(PersistentStoreImpl store)
        {
            this.store = store;
        }
        /**
         * TraceLogger.text puts the hash in the class field and the op code in the method field,
         * so the output reads, for example, 00001f3a:add:<event text>.
         */
        public String format ( ILogRecord record )
        {
            return(new StringBuffer()
                          .append(record.getAttribute("loggingClass"))
                          .append(":")
                          .append(record.getAttribute("loggingMethod"))
                          .append(":")
                          .append(record.getText())
                          .toString());
        }
    }

    /** Adds an event in the archive.
     * Adds the given event to the PersistentStore as an 'add' record.
     *
     * @param handle - the event to add to the persistence logs.
     * @param obj the Event to be persisted
     * @exception CorrelatorException if the event cannot be persisted
     *
     * @exception- CorrelatorException with message key
     *	     PERSISTENCE_OP if writing the record fails
     **/

    public void addToPS(Object handle) throws Exception
    {
        try
        {
            // Nothing is written if init() has not run.
            if( pLogger != null )
                pLogger.text( 1L, zceHash(handle), ZCE_ADD , handle.toString());
        }
        catch (JLogError e)
        {
            // Only JLogError is caught here. Other exceptions, for example from toString,
            // propagate unchanged.
            throw (new CorrelatorException("PERSISTENCE_OP", new Object[]{ZCE_ADD, handle, e.toString()}));
        }
    }

    /** Removes an event from the archive.
     * Marks the given event as removed by writing a 'rem' record.
     *
     * @param handle - a handle with which to identify the event.
     * @param obj the Event to be removed
     * @exception CorrelatorException if the event cannot be removed
     * @exception- CorrelatorException with message key
     *  	 PERSISTENCE_OP if writing the record fails
     */

    public void removeFromPS(Object handle) throws Exception
    {
        try
        {
            // A remove record has empty text. It is matched to its add record only by the hash, so
            // the same key must be produced as when the event was added.
            if( pLogger != null )
                pLogger.text( 1L, zceHash(handle), ZCE_REM , "");
        }
        catch (Exception e)
        {
            throw (new CorrelatorException("PERSISTENCE_OP", new Object[]{ZCE_REM, handle}, e));
        }
    }

    /** Removes an element of the list that is contained in
     * processed archive files ... 
     */
    public void clean()
    {
        // clean the persistence files
        try {
            // Failures are traced and swallowed. wakeUp calls this while holding
            // RestoreEvents.lockFile.
            restoreEvents.clean();
        }
        catch(Exception e) {
            if (ZCELogHandler.isEnabledTrace())
                ZCELogHandler.trace_Error(className, "wakeUp", "exception: " + e.getMessage());
        }
    }

}
