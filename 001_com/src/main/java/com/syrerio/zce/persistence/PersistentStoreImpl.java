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
 */

/*
 *
 * The record is formatted in the following way
 *  [hash of the event][ZCE_SEP][opCode][ZCE_SEP][String rep of the event]
 * 
 * opCode is on  3 characters
 * ZCE_SEP is a :
 * hash is an hexadecimal number on 8 characters
 * rep is everything that toString returns from an Event
 */

public class PersistentStoreImpl implements IPersistentStore,IWakeUp,Runnable
{
	public static String IBM_Copyright() 
	{
		return "(C) Copyright Acme Systems, 2002";
	}
	
	// there are two types of persistent operation right now and all other operations
	public static final String ZCE_ADD = "add";
	public static final String ZCE_REM = "rem";
	public static final String ZCE_SEP = ":";
	public static final int ZCE_OPR_LEN = ZCE_ADD.length();
	public static final int ZCE_SEP_LEN = ZCE_SEP.length();
	public static final int ZCE_HSH_LEN = 8;

	private static String OUTPUT_FILE = "persist.out";
	private static String OUTPUT_DIR = "persistence";
    // the low level JLog logger
	private MyMultiFileHandler mfh = null;
    // the  JLog logger with the right format
	private TraceLogger pLogger = null;
	
	private int cleaningTimeInterval = 3600000;
	
	private IEngine engine = null;
	
	// the singleton in charge of restoring events
	private RestoreEvents restoreEvents;
	
	// the parameters for initialization
	int maxFileSize = 1000;
	int maxFiles = Integer.MAX_VALUE;
	int totalSize = 50000;
	String directory = OUTPUT_DIR;
	
	// we have to reference it for restarting events
	IExternalProcessEvent externalProcessEvent = null;
	
	// this is the list of collected events
	TreeMap collectedEvents = null;

	// log definitions
	private static final String className = "com.syrerio.zce.persistence.PersistenceStoreImpl";

	/** Initializes the persistence store
	  * @param prefix the prefix of the parameters used to parameterize the persistence store
	  * @param parms an hashtable that contains all the parameters and their values
	  * @exception CorrelatorException if the store cannot be initialized
	  */
	public void init(String prefix,Hashtable parms) throws CorrelatorException
	{
		// possible parameters are:
		// maxFileSize is the maximum size of one file
		// totalSize is the maximum size of the archive 
		// directory is where the logs and the archive must be located
		// cleaningTimeInterval is how frequently the archive must be looked at
		// to verify record of PS that do not exist in the file system
		

		// now make sure that the zce properties are correctly
		// set
		Enumeration keys = parms.keys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			if (! key.startsWith(prefix+".") ) continue;
			if (key.equals(prefix+".maxFileSize"))
			{
				maxFileSize = Integer.parseInt(parms.get(key).toString());
				if (maxFileSize > 10000) 
				{
					maxFileSize = 10000;
					if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className,"transition","CHANGE_MAX_FILE_SIZE_SUP",new Integer(maxFileSize));
				}
				if (maxFileSize < 1) 
				{
					maxFileSize = 1;
					if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className,"transition","CHANGE_MAX_FILE_SIZE_INF",new Integer(maxFileSize));
				}
			}
			else if (key.equals(prefix+".totalSize"))
			{
				totalSize = Integer.parseInt(parms.get(key).toString());
			}
			else if (key.equals(prefix+".directory"))
			{
				directory = parms.get(key).toString();
			}
			
			// the elapsed parameter is in minutes!
			else if (key.equals(prefix+".cleaningTimeInterval"))
			{
				cleaningTimeInterval = Integer.parseInt(parms.get(key).toString());
				cleaningTimeInterval = cleaningTimeInterval * 1000 * 60;
				if (cleaningTimeInterval > MAX_TIME_INTERVAL) 
				{
					cleaningTimeInterval = MAX_TIME_INTERVAL;
					if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className,"transition","CHANGE_MAX_TIME_INTERVAL_SUP",new Integer(cleaningTimeInterval/(1000 * 60)));
				}
				if (cleaningTimeInterval < MIN_TIME_INTERVAL) 
				{
					cleaningTimeInterval = MIN_TIME_INTERVAL;
					if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className,"transition","CHANGE_MAX_TIME_INTERVAL_INF",new Integer(cleaningTimeInterval/(1000 * 60)));
				}
			}
			
		}
		// make sure that the total size is at least 2 x the size of the working
		// persistence file ... this is because the add and rem events must be
		// atomic therefore at least one working persistence file
		if (totalSize < maxFileSize * 2) throw new CorrelatorException("BAD_PERSISTENCE_SIZE",new Object[]{new Integer(totalSize),new Integer(maxFileSize)});
		
		// create the log file
		mfh = new MyMultiFileHandler("pLog");
		mfh.setFileName(directory+"/"+OUTPUT_FILE);
		mfh.setMaxFiles(maxFiles);
		mfh.setMaxFileSize(maxFileSize);
		mfh.addFormatter(new CompactFormatter(this));
		// create the reference logger
		pLogger = new TraceLogger("pLog");
		pLogger.addHandler(mfh);
 		pLogger.removeAllFilters();
		pLogger.addFilter(new AnyMaskFilter("PLogFilter" , "Allow INFO only" ,  1L));
		pLogger.setLogging(true);
		pLogger.setSynchronous(true);
		
	}
		
    /**
	  * this thread that reads back the entire archive, interpret it, and recreate 
	  * the state of the archive at the latest consistent point in time.  
	  * This operation is not done in the constructor because we don't want
	  * it to interfere with the construction of the java engine.
	  */
	public void run()
	{
		if (ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Entry(className,"start to restore events",directory);
		
		
		// so let's
		// restore the events (which is quite an operation)
		try { restoreEvents.restore(collectedEvents); }
		catch (Exception e)
		{
			if (ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Error(className,"restore","exception: "+e.getMessage());
		}
		
		// we now finally can start the wakeup
		wakeUp(null);
		
	}

	/** When the wakeup is called, we clear the archives from the new
	  * operation that are stale. There might be a inconsistency in the 
	  * filesystem and the state of the archive in the memory and this is 
	  * the way to recover from this if it ever happens.
	  */
	public void wakeUp(Object command)
	{
		if (ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Entry(className,"start the cleaning of the persistence",directory);
		synchronized(RestoreEvents.lockFile) { clean(); }
		engine.addWakeUp(cleaningTimeInterval ,this);
		if (ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Entry(className,"end cleaning of the persistence",directory);
	}
	
	/** Starts the persistence service 
	  * @param e the engine that is using the persistence store
	  * @param externalProcessEvent the processor used to restart restored events
	  */
	public void start(IEngine e,IExternalProcessEvent externalProcessEvent)
	{
		if (ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Entry(className,"start the persistence",null);
		engine = e;
		this.restoreEvents = new RestoreEvents(directory,externalProcessEvent,engine,this);
		restoreEvents.totalSize = totalSize;
		restoreEvents.maxFileSize = maxFileSize;
		mfh.setRestoreEvents(restoreEvents);
		
		// collect the events of the latest consistent point in time
		collectedEvents = restoreEvents.collectEvents(false);
		
		// restore these events using a thread since it my take quite a while
		// we do not want to block the constructor
		Thread t = new Thread(this);
		t.start();
	}

	/** Returns true to check if this store is recording events
	  * @return a boolean to check if this store is recording new events
	  */
	public boolean isOn()
	{
		return pLogger.isLogging();
	}

	/** Turn on the persistent store. This does not affect file persistency.
	  */
	public void turnOn()
	{ pLogger.setLogging(true); }

	/** Turn off the persistent store (for instance in restore).
	  * The PS is not closed but will just not record anymore.
	  */
	public void turnOff()
	{ pLogger.setLogging(false); }

	/** transforms an object into a hash code
	  * @param obj the object to translate in a hash number
	  */
	public String zceHash(Object obj)
	{
		StringBuffer sb = new StringBuffer(ZCE_HSH_LEN);
		String hexReplace = Integer.toHexString(obj.hashCode());
		int len = hexReplace.length();
		while (len++ < ZCE_HSH_LEN)
			sb.append("0");
		sb.append(hexReplace);
		return sb.toString();
	}

	/** Adds an event in the archive.
	  * @param obj the Event to be persisted
	  * @exception CorrelatorException if the event cannot be persisted
	  */

	public void addToPS(Object obj) throws Exception
	{

		try
		{ if (pLogger != null) pLogger.text(1L,zceHash(obj),ZCE_ADD,obj.toString()); }
		catch (JLogError e) 
		{
			throw new CorrelatorException("PERSISTENCE_OP", new Object[]{ZCE_ADD,obj, e.toString()});
		} 
	}

	/** Removes an event from the archive.
	  * @param obj the Event to be removed
	  * @exception CorrelatorException if the event cannot be removed
	  */
	public void removeFromPS(Object obj) throws Exception
	{
		try
		{ if (pLogger != null) pLogger.text(1L,zceHash(obj),ZCE_REM,""); }
		catch (Exception e) 
		{ throw new CorrelatorException("PERSISTENCE_OP", new Object[]{ZCE_REM,obj},e);}
	}

	/** Removes an element of the list that is contained in
	  * processed archive files ... 
	  */
	public void clean()
	{
		try { restoreEvents.clean(); }
		catch (Exception e)
		{
			if (ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Error(className,"wakeUp","exception: "+e.getMessage());
		}
	}
	
	// writes only the logging class, the logging method and the text of a record
	static class CompactFormatter extends TraceFormatter
	{
		private final PersistentStoreImpl store;

		CompactFormatter(PersistentStoreImpl store)
		{ this.store = store; }

		public String format(ILogRecord rec)
		{
			return rec.getAttribute("loggingClass")+":"+rec.getAttribute("loggingMethod") + ":" + rec.getText();
		}
	}
	
	private static final int MIN_TIME_INTERVAL = 60000; // 1 mn
	private static final int MAX_TIME_INTERVAL = 86400000; // 24 hours
    private static final int MIN_FILE_SIZE = 1;
    private static final int MAX_FILE_SIZE = 10000;
}
