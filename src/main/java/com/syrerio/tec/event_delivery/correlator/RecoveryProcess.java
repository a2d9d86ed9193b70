package com.syrerio.tec.event_delivery.correlator;

import com.ibm.logging.ILogger;
import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.persistence.IExternalProcessEvent;


/**
 * The RecoveryProcess must implement IExternalProcessEvent: classes which implement this
 * interface are responsible to send the stored events back to the correlator engine
 * to perform the recovery process.
 */
class RecoveryProcess implements IExternalProcessEvent
  {

    private ILogger edLogger = null;
    private ILogger edTrace = null;
    private static final String CLASSNAME = RecoveryProcess.class.getName();

    IEventProcessor evProcCallbackClass;
    /**
     * e is the processor stored events are replayed through. A replay happens only when e is an
     * EDStateCorrelator.
     */
    public RecoveryProcess(IEventProcessor e, ILogger logger, ILogger trace)
      {
         evProcCallbackClass=e;
         edLogger = logger;
         edTrace = trace;
      }

    /**
     * This method is called by the core of persistence component.
     * @param eventData the stored event string
     */
    public void processEvent(Object eventData) throws Exception
       {
         final String METHOD = "processEvent";
         if (edTrace.isLogging())
          {
            edTrace.entry( 0L, CLASSNAME, METHOD);
          }
         
         Event event = new Event();
         // build the org event
         EDOriginal org = new EDOriginal((String)eventData);
         event.original = org;
         try
          {
            // the following cast can fail ...
            EDStateCorrelator edCorr =(EDStateCorrelator) evProcCallbackClass;
            // Replays the stored text as a new event, so it is converted and correlated again. The
            // result is not passed back: processEvent returns normally either way.
            edCorr.correlateEvent(org.eventString);
          }
         catch(ClassCastException x)
          {
            // After a failed cast the stack trace is printed and the stored event is not replayed.
            x.printStackTrace();
          }  
         if (edTrace.isLogging())
          {
            edTrace.exit( 0L, CLASSNAME, METHOD);
          }
       }

 }
