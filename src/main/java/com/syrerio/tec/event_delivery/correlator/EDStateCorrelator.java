/*
 * Bridges TEC events into a rule-based state-correlation engine and forwards each event the rules
 * leave uncorrelated. Both constructors run initEDStateCorrelator, which builds a Correlator from
 * properties, installs a RetryBuffer as the engine's final action, loads XML rules and, when
 * persistence is on, starts recovery of stored events. correlateEvent copies a TECEvent into an
 * engine Event that carries an EDOriginal, runs it through the engine and passes uncorrelated
 * events to evProcCallbackClass. By default that is this object, whose processEvent sends the text
 * through IEventProcessing.onMessage or, with no sender, through the native method using cHandle.
 * The static methods are the entry points used by native code.
 */
package com.syrerio.tec.event_delivery.correlator;

import com.ibm.logging.ILogger;
import com.syrerio.tec.event_delivery.EDException;
import com.syrerio.tec.event_delivery.IEventProcessing;
import com.syrerio.tec.event_delivery.TECEvent;
import com.syrerio.tec.event_delivery.common.EDConfig;
import com.syrerio.tec.event_delivery.nls.EDResources;
import com.syrerio.zce.Correlator;
import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.ICorrelator;
import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.SuspendException;
import com.syrerio.zce.actions.IAction;
import com.syrerio.zce.actions.libs.RetryBuffer;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EDStateCorrelator implements IEventProcessor
  {
    private static final String COPYRIGHT =
      "Licensed Materials-Property of Example, 5698-TEC"+
      "\n\n(C)Copyright Example Ltd 2002\n(C)Copyright Sample Labs, an Example Co 2002"+
      "\n\nAll rights reserved"+
      "\n\nUS Government Users Restricted Rights:\n\tUse, duplication, or disclosure restricted\n\tby GSA ADP Schedule Contract with Example Ltd";
      
    /**
     * Created in initEDStateCorrelator; rule loading and persistence startup go through it.
     */
    ICorrelator correlator;
    /**
     * The correlator's engine, assigned during init, so no event can be correlated before init
     * succeeds.
     */
    IEventProcessor eventProcessor;
    IEventProcessing eventSender;
    /**
     * Either the processor given to the first constructor or this object; it receives uncorrelated
     * events and is also handed to rule loading and to RecoveryProcess.
     */
    IEventProcessor evProcCallbackClass;
    /**
     * Only set when config.PersistEvents is true; a null value means no persistence recovery is
     * started.
     */
    RecoveryProcess recovery;
    
    /**
     * Opaque bytes from native code, passed back unchanged to processNonCorrelatedEvent; null on
     * the Java-side constructor.
     */
    byte[] cHandle = null;

    private native boolean processNonCorrelatedEvent(byte[] eventData, String eventString);
    /**
     * Inserts addedString before the last extension of the final path element and returns the path
     * with '/' separators. For "/var/log/tec.log" plus "_sc", the directory tokens give
     * "/var/log/", "tec" is appended, and the result is "/var/log/tec_sc.log". An empty path or
     * one ending in a separator has no file token, so nextToken throws NoSuchElementException.
     */
    private String addSuffix(String originalFile, String addedString)
      {
        String res = new String();
        StringTokenizer t = new StringTokenizer(originalFile.replace('\\', '/'), "/");
        int nTokenParts = t.countTokens();
        
        // Tokenizing drops empty tokens, so a leading slash would be lost without this.
        if (originalFile.startsWith("/"))
          res = "/";
        
        int counter = nTokenParts;
        // Copies every token except the last, which is the file name.
        while(counter-- > 1)
          res += t.nextToken() + "/";
        
        String fileName = t.nextToken();
        t = new StringTokenizer(fileName, ".");
        nTokenParts = t.countTokens();
        // the first part must always exist
        res += t.nextToken();
        
        // A name without a dot, such as "tec", becomes "tec_sc".
        if (nTokenParts == 1)
          {
            // only the first part exists;
            // add the 'added string' immediately
            res += addedString;
          }
        else
          {
            counter = nTokenParts;
            // Keeps all middle extensions: for "a.b.c" this appends ".b", then the suffix goes
            // before the last one, giving "a.b_sc.c".
            while(--counter > 1)
              res += "." + t.nextToken();
              
            res += addedString+"."+t.nextToken();
          }
        return res;
      }

    private ILogger edLogger = null;
    private ILogger edTrace = null;
    private static final String CLASSNAME = EDStateCorrelator.class.getName();
    private static final String RESOURCES = EDResources.class.getName();

    /**
     * Java-side setup: uncorrelated events go to edEventProcess, and the native handle stays null.
     */
    public EDStateCorrelator(EDConfig config, IEventProcessing edEventProcess, IEventProcessor secondEventProcessor)
      throws EDException  
      {
        cHandle = null;
        eventSender = edEventProcess;
        initEDStateCorrelator(config, secondEventProcessor) ;
      }
      
    /**
     * Native-side setup: events go to the native method through cCallback unless
     * registerEventProcessing later sets a sender.
     */
    public EDStateCorrelator(byte[] cCallback , EDConfig config)
      throws EDException  
      {
        cHandle = cCallback ;
        eventSender = null;
        initEDStateCorrelator(config, null) ;
      }

    /**
     * config must supply non-null logger and trace objects, since both are used before any check.
     * Every failure is logged, traced and rethrown as an EDException whose message names the
     * cause.
     */
    private void initEDStateCorrelator(EDConfig config, IEventProcessor secondEventProcessor) 
      throws EDException
      {
        final String engineImplClassName          = "com.syrerio.zce.engine.Engine",
                     parserXMLImplClassName       = "com.syrerio.zce.ruleparser.xml.XMLParser",
                     RETRY_BUF_PARAMETERS         = "THRESHOLD=1000 RETRY_TIME=0" ;

        Hashtable prop = new Hashtable() ;
        
        edLogger = config.edLogger;
        edTrace = config.edTrace;
        // Set before RecoveryProcess is built, because recovery casts this processor back to
        // EDStateCorrelator to re-correlate stored event strings; a processor of another type
        // makes that cast fail.
        evProcCallbackClass = (secondEventProcessor != null)? secondEventProcessor: this;

        // Initialize Trace and Log files
        if (edLogger.isLogging())
          prop.put("logFile", addSuffix(config.LogFileName, "_sc"));

        if (edTrace.isLogging())
          prop.put("traceFile", addSuffix(config.TraceFileName, "_sc"));

        if (config.PersistEvents)  // Persistence parameters
          {
            final String persistenceStoreClassify    = "persistence",
                         provider                    = persistenceStoreClassify + ".provider",
                         directory                   = provider + ".directory",
                         totalSize                   = provider + ".totalSize",
                         maxFileSize                 = provider + ".maxFileSize",
                         cleaningTimeInterval        = provider + ".cleaningTimeInterval",

                         persistenceStoreProvider    = "com.syrerio.zce.persistence.PersistentStoreImpl",
                         persistenceDirSuffix          = "_sc";

            // The store directory gets the same "_sc" suffix, for example "/buf/evt" becomes
            // "/buf/evt_sc".
            String persistenceDirectory = addSuffix(config.BufEvtPath,persistenceDirSuffix);

            prop.put(provider                   , persistenceStoreProvider);
            prop.put(directory                  , persistenceDirectory);
            prop.put(totalSize                  , config.StateCorrelationTotalSize);
            prop.put(maxFileSize                , config.StateCorrelationMaxFileSize);
            prop.put(cleaningTimeInterval       , config.StateCorrelationCleaningInterval);
            recovery = new RecoveryProcess(evProcCallbackClass, edLogger, edTrace);
          }

        // Engine parameters
        prop.put("engine.provider",engineImplClassName);
        
        // Parser parameters
        prop.put("parser.provider",parserXMLImplClassName);
        try
          {
            this.correlator = Correlator.create(prop);

            // set retry buffer
            RetryBuffer  r = new RetryBuffer();
            // The retry buffer needs the engine, so it can only be created after Correlator.create
            // succeeds.
            r.init(correlator.getEngine(),RETRY_BUF_PARAMETERS);

            IAction[] action = new IAction[1];
            action[0]= r;
            
            correlator.getEngine().setFinalActions(action);

            Hashtable propEng = new Hashtable();
            // The parser is told which engine instance to build rules into.
            propEng.put("parser.provider.engine",correlator.getEngine());
            
            // change parameters parser
            correlator.getParser().changeParameters("parser.provider",propEng);

            // engine is the event processor
            eventProcessor = correlator.getEngine();
            // add or replace the rules with those in the XML file
            if( config.StateCorrelationConfigURL != null)
            {
            URL rulesURL = new URL(config.StateCorrelationConfigURL);
            correlator.addOrReplaceRules(rulesURL, evProcCallbackClass) ;
            }
            // the held events are correlated again once the rules are loaded
            if(recovery != null)
              correlator.getPersistence().  // The PersistentStore instance
                  start(correlator.getEngine(), recovery // IExternalProcessEvent instance responsible for the recovery
                       );
          }
        catch(ParserException pe)
          {           
            if (edLogger.isLogging())  // Log the error
              edLogger.msg(4L,
                           CLASSNAME, "initEDStateCorrelator",
                           "StateCorrelationError",
                           RESOURCES,
                           pe.getMessage());

            if (edTrace.isLogging()) // Trace
              edTrace.exception( 512L, CLASSNAME, "initEDStateCorrelator", pe );
                 
            throw new EDException("PARSER_ERROR");
          }
        catch(CorrelatorException ce)
          {
            if (edLogger.isLogging())  // Log the error
              edLogger.msg(4L,
                           CLASSNAME, "initEDStateCorrelator",
                           "StateCorrelationError",
                           RESOURCES,
                           ce.getMessage());

            if (edTrace.isLogging()) // Trace
              edTrace.exception( 512L, CLASSNAME, "initEDStateCorrelator", ce );
                 
            throw new EDException("BAD_CORRELATOR");
          }
        catch(MalformedURLException ue)
          {
            if (edLogger.isLogging())  // Log the error
              edLogger.msg(4L,
                           CLASSNAME, "initEDStateCorrelator",
                           "StateCorrelationError",
                           RESOURCES,
                           ue.getMessage());

            if (edTrace.isLogging()) // Trace
              edTrace.exception( 512L, CLASSNAME, "initEDStateCorrelator", ue );

            throw new EDException("BAD_URL_RULE_FILE");
          }
        catch(Exception e)
          {
            if (edLogger.isLogging())  // Log the exception
              edLogger.msg(4L,
                           CLASSNAME, "initEDStateCorrelator",
                           "StateCorrelationError",
                           RESOURCES,
                           e.getMessage());

            if (edTrace.isLogging()) // Trace
              edTrace.exception( 512L, CLASSNAME, "initEDStateCorrelator", e );

            throw new EDException("ERROR");
          }
        // Exit is traced only on success, because each failure path throws first.
        if (edTrace.isLogging()) // Event Delivery State Correlator class succesfully inited and started
          edTrace.exit(0L, CLASSNAME, "initEDStateCorrelator" ); 
      }  
      
    /**
     * Entry for gateway events: converts the text to TECEvents and keeps eventData for each one.
     */
    boolean correlateGWEvent(byte[] eventData, String eventString)
      {
        TECEvent[] ev;
        ev = TECEvent.convert(eventString, edLogger, edTrace);
        return correlateGWEvent(eventData,ev);
      }  
      
    /**
     * A null array counts as success. The non-short-circuit &= still sends every event after a
     * failure, so results true, false, true give false.
     */
    boolean correlateGWEvent(byte[] eventData, TECEvent[] e)
      {  
        boolean res = true;
        if(e == null)
         return true;
        
        for (int i=0;i<e.length;i++)
          res &= correlateEvent(eventData,e[i]);
          return res;
      }                
      
    public boolean correlateEvent(String eventString)
      {
        TECEvent[] ev;
        ev = TECEvent.convert(eventString, edLogger, edTrace);
        return correlateEvent(ev);
      }  
      
    /**
     * Same as the gateway form but with no raw data; null is treated as success.
     */
    public boolean correlateEvent(TECEvent[] e)
      {
        boolean res = true;
        if(e != null)
         {
           for (int i=0;i<e.length;i++)
             res &= correlateEvent(null,e[i]);
         }
        else
         {
           // assume OK and exit
           return res;
         }
        return res;
      }     

    /**
     * Returns false if the engine or the callback throws; e must not be null, since it is
     * dereferenced outside the try block.
     */
    public boolean correlateEvent(byte[] eventData, TECEvent e)   // Accept an event
      {
        if (edTrace.isLogging()) // Trace the event
          edTrace.entry(0L, CLASSNAME, "correlateEvent", e.toString(true));

        boolean success = false;

        Event ev = new Event();
        
        {
          Enumeration names = e.slots();
          String name;
          while (names.hasMoreElements())
            {
              name = (String)names.nextElement();
              ev.putItem(name, e.getSlot(name));
            }
        }
        // The original text and raw data travel with the event so processEvent can resend exactly
        // what arrived.
        ev.original = new EDOriginal(e.toString(true), eventData); 

        // The event class becomes the engine type that rules match against.
        ev.type = e.className();            
        
        try
          {   
           // -3- send event to correlator
           eventProcessor.processEvent(ev);
           // if the event is NOT correlated send it back using  
           // the callback processor
           if (!ev.isCorrelated)
            evProcCallbackClass.processEvent(ev); //reinject not correlated events
           success = true;
          }
        catch ( SuspendException susp )
          {
            if (edLogger.isLogging())  // Log the exception
              edLogger.msg(4L,
                           CLASSNAME, "correlateEvent",
                           "ProcessEventError",
                           RESOURCES,
                           susp.getMessage());
            if (edTrace.isLogging()) // Trace
              edTrace.exception( 512L, CLASSNAME, "correlateEvent", susp );
          }
        catch ( Exception ex )
          {
            if (edLogger.isLogging())  // Log the exception
              edLogger.msg(4L,
                           CLASSNAME, "correlateEvent",
                           "ProcessEventError",
                           RESOURCES,
                           ex.getMessage());
            if (edTrace.isLogging()) // Trace
              edTrace.exception( 512L, CLASSNAME, "correlateEvent", ex );
          }

        if (edTrace.isLogging()) // Trace the exit status
          edTrace.exit(0L, CLASSNAME, "correlateEvent", success);

        return success;
      } // End of public boolean correlateEvent(byte[] eventData, TECEvent e)
      
    /**
     * Lets a native-created instance switch to Java-side delivery, because processEvent checks
     * eventSender before cHandle.
     */
    public void registerEventProcessing(IEventProcessing  ep)
      {
        eventSender = ep;
      }
      
    /**
     * Callback for uncorrelated events. event.original must be an EDOriginal or the cast throws
     * ClassCastException. The event text is sent and a SuspendException is thrown when the send
     * fails or no route exists.
     */
    public void processEvent(Event event) throws Exception
      {
        final String METHOD = "processEvent";
        if (edTrace.isLogging())
          {
            edTrace.entry( 0L, CLASSNAME, METHOD);
          }
        
        EDOriginal org = (EDOriginal)event.original;
        
        // if the user did not set the EV_END then add at the end of the event
        
        String eventText = TECEvent.normalizeEvEnd(org.eventString);
        
        // A registered sender takes priority over the native handle.
        if(eventSender != null)
          {
            // the callback onMessage is called
            // to send the non correlated event
            if (!eventSender.onMessage(eventText))
              {
                if (edTrace.isLogging())
                  {
                    edTrace.text( 1024L, CLASSNAME, METHOD, "onMessage failed");
                  }
                throw new SuspendException(new Event());
              }
          }
        else
          {
            // the native method is called
            // to send the non correlated event
            if (cHandle != null)
              {
                if (!processNonCorrelatedEvent(cHandle,eventText))
                  {
                    if (edTrace.isLogging())
                      {
                        edTrace.text( 1024L, CLASSNAME, METHOD, "native method failed");
                      }
                    throw new SuspendException(new Event());
                  }
              }
            else
              {
                // With neither a sender nor a handle there is nowhere to deliver, so the event is
                // always suspended.
                throw new SuspendException(new Event());
              }
          }  
        if (edTrace.isLogging())
          {
            edTrace.exit( 0L, CLASSNAME, METHOD, eventText);
          }
      }  
      
    /**
     * The first exception stops the loop, so later events in the list are not processed.
     */
    public void processEvents(EventList list) throws Exception
      {
        for(int i=0;i<list.length();i++)
          processEvent(list.eventAt(i));
      }    

    /**
     * Always reports true.
     */
    public boolean getStatus()
      {
        return true;
      }      
      
    // called from native code to correlate event
    private static boolean correlateCEvent(Object corrObject ,String eventString)
      {
        EDStateCorrelator ed = (EDStateCorrelator) corrObject;
        if(ed != null)
          {
            return ed.correlateEvent(eventString);
          }
        else
          { 
            // error
            return false;
          } 
      } // End of private static boolean correlateCEvent(Object corrObject ,String eventString)
 
    /**
     * Returns null when the properties file cannot be opened or initialization throws EDException,
     * so native callers must check for null.
     */
    private static EDStateCorrelator createStateCorrelator(byte[] handle, String propFile)
      {  
        // build the correlator and return its handle
        FileReader fr= null;

        try
          {
            fr= new FileReader(propFile);
          }
        catch ( FileNotFoundException fnfe )
          {
            // assume the no such file or directory error
            return null;
          }

        try
          {
            return new EDStateCorrelator(handle, new EDConfig(fr, 99));
          }
        catch(EDException e)
          {
            return null; // error
          }
      } // End of private static EDStateCorrelator createStateCorrelator(byte[] handle, String propFile)
      
    /**
     * Walks up to the root thread group, enumerates all threads recursively and stops every
     * non-daemon thread not named "main", including the calling thread when it qualifies. The
     * array is sized from activeCount, which is an estimate, so only the res entries actually
     * filled are visited. Always returns null.
     */
    private static String deleteStateCorrelator(Object stateCorr)
      {  
        Thread[] list;
        
        int res; 
        
        // get the root thread group
        ThreadGroup currentGroup = Thread.currentThread().getThreadGroup();
        ThreadGroup rootGroup =currentGroup;

        while(rootGroup.getParent() != null)
          rootGroup= rootGroup.getParent();
        
        // get the number of active threads in the root group
        int nThreads = rootGroup.activeCount();
        
        // build the array for getting the thread list
        list = new Thread[nThreads];
        
        res = rootGroup.enumerate(list,true);
        
        // and now kill any threads that are not daemons and not named "main"
        for(int i=0;i<res;i++)
          {
            if( !list[i].isDaemon() && !list[i].getName().equals("main"))
              {
                list[i].stop();
              }
          }


        EDStateCorrelator st = (EDStateCorrelator)(stateCorr);
        return null;
      } // End of   private static String deleteStateCorrelator(Object stateCorr)
  }
