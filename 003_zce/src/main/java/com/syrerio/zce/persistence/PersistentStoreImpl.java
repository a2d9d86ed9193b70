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
 *  Implementation of IPersistentStore interface.
 *
 *  File example:
 *
 *  33553408:add:<XML doc> add event into the persistence
 *  33553408:rem:         remove event from the persistence
 */
public class PersistentStoreImpl implements IPersistentStore , IWakeUp , Runnable
{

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

    private static String OUTPUT_FILE = "persist.out";

    private static String OUTPUT_DIR  = "persistence";

    private MyMultiFileHandler mfh = null;  // the rotating filehandler
    private TraceLogger pLogger = null;     // the instance to log to

    private int cleaningTimeInterval = (60*60*1000); // default 1 hour
    private IEngine engine = null; // necessary for starting the restoring thread.

    // PersistentStore configuration parameters
    int maxFileSize = 1000;
    int maxFiles    = Integer.MAX_VALUE;
    int totalSize   = 50000;
    String directory  = OUTPUT_DIR;

    // externalProcessEvent for restore process
    IExternalProcessEvent externalProcessEvent = null;
    TreeMap collectedEvents = null;
    private RestoreEvents restoreEvents;

    private static final String className = "com.syrerio.zce.persistence.PersistenceStoreImpl";

    /**
     *	Constants.
     */
    private static final int MIN_TIME_INTERVAL = 60*1000;         // 1 minute
    private static final int MAX_TIME_INTERVAL = 24*60*60*1000;   // one day
    private static final int MIN_FILE_SIZE = 1;
    private static final int MAX_FILE_SIZE = 10000;

    public static String IBM_Copyright()
    {
        return("(C) Copyright International Business Machines Corporation, 2002");
    }

    public PersistentStoreImpl()
    {
    }

    /**
     *  To initialize the PersitentStore.
	 *  Call method after the constructor.
	 *
     * @param prefix - a mask that can be used for distingushing properties
     * meant for this IPersistentStore patch instance.
     * @param properties - a properties hashtable.  IPersistentStore can
     * extract it's parameters from this list.
     * @throws - CorrelatorException with message key
     *  BAD_PERSISTENCE_SIZE
     *  if <code>totalSize</code> is less than ((2 * <code>maxFileSize</code>
     *
     */

    public void init(String prefix, Hashtable properties) throws CorrelatorException
    {

        Enumeration keys = properties.keys();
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
                    if (maxFileSize < MIN_FILE_SIZE) {
                        maxFileSize = MIN_FILE_SIZE;
                        if (ZCELogHandler.isEnabledDebug())
                            ZCELogHandler.debug(className, "transition", "CHANGE_MAX_FILE_SIZE_INF", new Integer(maxFileSize));
                    }
                }
                else if (key.equals(prefix + ".totalSize")) {
                    totalSize = Integer.parseInt(properties.get(key).toString());
                }
                else if (key.equals(prefix + ".directory")) {
                    directory = properties.get(key).toString();
                }
                else if (key.equals(prefix + ".cleaningTimeInterval")) {
                    // value is in minutes
                    cleaningTimeInterval = Integer.parseInt(properties.get(key).toString());
                    cleaningTimeInterval = cleaningTimeInterval * 60 * 1000; // milisec
                    if (cleaningTimeInterval > MAX_TIME_INTERVAL) {
                        cleaningTimeInterval = MAX_TIME_INTERVAL;
                        if (ZCELogHandler.isEnabledDebug())
                            ZCELogHandler.debug(className, "transition", "CHANGE_MAX_TIME_INTERVAL_SUP", new Integer(cleaningTimeInterval/(60*1000)));
                    }
                    if (cleaningTimeInterval < MIN_TIME_INTERVAL) {
                        cleaningTimeInterval = MIN_TIME_INTERVAL;
                        if (ZCELogHandler.isEnabledDebug())
                            ZCELogHandler.debug(className, "transition", "CHANGE_MAX_TIME_INTERVAL_INF", new Integer(cleaningTimeInterval/(60*1000)));
                    }
                }
            }
        }

        // check for incompatible values
        if (totalSize < (2 * maxFileSize))
            throw new CorrelatorException("BAD_PERSISTENCE_SIZE", new Object[]{ new Integer(totalSize), new Integer(maxFileSize)});

        // Initialize the file handler instance
        mfh = new MyMultiFileHandler("pLog");

        mfh.setFileName(directory + "/" + OUTPUT_FILE);
        mfh.setMaxFiles( maxFiles );
        mfh.setMaxFileSize( maxFileSize );
        mfh.addFormatter(new CompactFormatter(this));

        // Initialize the handler instance
        pLogger = new TraceLogger("pLog");
        pLogger.addHandler( mfh );
        pLogger.removeAllFilters();

        pLogger.addFilter(new AnyMaskFilter("PLogFilter", "Allow INFO only", 1L));   // record only what the event binding puts, nothing else

        pLogger.setLogging(true);
        pLogger.setSynchronous(true);

    }

    /**
     *  Run method.
     **/
    public void run()
    {
        if (ZCELogHandler.isEnabledTrace())
            ZCELogHandler.trace_Entry(className, "start to restore events", directory);
        try {
            restoreEvents.restore(collectedEvents);
        }
        catch(Exception e) {
            if (ZCELogHandler.isEnabledTrace())
                ZCELogHandler.trace_Error(className, "restore", "exception: " + e.getMessage());
        }
        wakeUp(null);
    }

    /**
     * Wake up periodically for cleaning the persistence files.
     * The next wake-up is registered with the engine after the cleaning interval.
     *
     * @param object - object to pass into the wake-up handler.
     **/
    public void wakeUp(Object object)
    {
        if (ZCELogHandler.isEnabledTrace())
            ZCELogHandler.trace_Entry(className, "start the cleaning of the persistence", directory);

        synchronized (RestoreEvents.lockFile) {
            clean();
        }

    	engine.addWakeUp(cleaningTimeInterval, this);

        if (ZCELogHandler.isEnabledTrace())
            ZCELogHandler.trace_Entry(className, "end cleaning of the persistence", directory);
    }

    /**
     * To tell the PersistentStore to start operation.
     * Collects the unprocessed events and starts restoring them
     * using the IExternalProcessEvent method.
	 *
     * @param theEngine - proxy engine for suspending/resuming event intake
     * @param theExternalProcessEvent - an instance of IExternalProcessEvent from which we can call methods
     **/
    public void start(IEngine theEngine, IExternalProcessEvent theExternalProcessEvent)
    {
        if (ZCELogHandler.isEnabledTrace())
            ZCELogHandler.trace_Entry(className, "start the persistence", null);
        engine = theEngine;
        restoreEvents = new RestoreEvents(directory, theExternalProcessEvent, engine, this);
        restoreEvents.totalSize = totalSize;
        restoreEvents.maxFileSize = maxFileSize;
        mfh.setRestoreEvents(restoreEvents);
        collectedEvents = restoreEvents.collectEvents(false);
        new Thread(this).start();
    }

    /**
     * Check whether the PersistentStore is currently in an "in use" state.
     */
    public boolean isOn()
    {
        return(pLogger.isLogging());
    }

    /**
     *  Turns on logging.
     */
    public void turnOn()
    {
        pLogger.setLogging(true);
    }

    /**
     *  Turns off logging.
     */
    public void turnOff()
    {
        pLogger.setLogging(false);
    }

    /**
     *  Drives an 8 char hash code of any string argument.
     **/
    public String zceHash(Object obj)
    {
    	StringBuffer buffer = new StringBuffer(ZCE_HSH_LEN);
        String sHash = Integer.toHexString( obj.hashCode() );
    	int len = sHash.length();
    	while (len++ < ZCE_HSH_LEN)
    		buffer.append("0");
    	buffer.append(sHash);
        return(buffer.toString());
    }

    /** Output the string so as to have reduced output records; the full
     *  attribute list is not needed.
     */
    static class CompactFormatter extends TraceFormatter
    {
        private final PersistentStoreImpl store;
        CompactFormatter(PersistentStoreImpl store)
        {
            this.store = store;
        }
        public String format ( ILogRecord record )
        {
            return(new StringBuffer()
                          .append((Object) record.getAttribute("loggingClass"))
                          .append(":")
                          .append((Object) record.getAttribute("loggingMethod"))
                          .append(":")
                          .append(record.getText())
                          .toString());
        }
    }

    /**
     * Adds the given event to the PersistentStore as an 'add' record.
     *
     * @param handle - the event to add to the persistence logs.
     *
     * @exception- CorrelatorException with message key
     *	     PERSISTENCE_OP if writing the record fails
     **/

    public void addToPS(Object handle) throws Exception
    {
        try
        {
            if( pLogger != null )
                pLogger.text( 1L, zceHash(handle), ZCE_ADD , handle.toString());
        }
        catch (JLogError e)
        {
            throw (new CorrelatorException("PERSISTENCE_OP", new Object[]{ZCE_ADD, handle, e.toString()}));
        }
    }

    /**
     * Marks the given event as removed by writing a 'rem' record.
     *
     * @param handle - a handle with which to identify the event.
     * @exception- CorrelatorException with message key
     *  	 PERSISTENCE_OP if writing the record fails
     */

    public void removeFromPS(Object handle) throws Exception
    {
        try
        {
            if( pLogger != null )
                pLogger.text( 1L, zceHash(handle), ZCE_REM , "");
        }
        catch (Exception e)
        {
            throw (new CorrelatorException("PERSISTENCE_OP", new Object[]{ZCE_REM, handle}, e));
        }
    }

    public void clean()
    {
        // clean the persistence files
        try {
            restoreEvents.clean();
        }
        catch(Exception e) {
            if (ZCELogHandler.isEnabledTrace())
                ZCELogHandler.trace_Error(className, "wakeUp", "exception: " + e.getMessage());
        }
    }

}
