/*
 * Holds events in a queue and hands them to an external processor on a background thread, retrying
 * each one until delivery succeeds. The constructor starts the worker thread and then activates
 * it. processEvent enqueues an event and wakes the worker when the queue was empty. The worker
 * peeks at the head and passes its text to the external processor. Only on success does it remove
 * the event from both the queue and the persistent store; on failure it sleeps and retries the
 * same event. The fifo object is both the queue and the monitor for wait/notify, isActive gates
 * delivery, and counters feed the statistics methods.
 */
package com.syrerio.zce.persistence;

import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.actions.util.Fifo;

public class RetryBuffer implements Runnable {

    public static String IBM_Copyright() {
	return "(C) Copyright Sample Vendor Inc., 2001";
    }
    
    private static final String className = "com.syrerio.zce.persistence.RetryBuffer";
     
    /**
     * Wraps a caller key and text; hashCode returns that key instead of an identity-based value.
     */
    public class PseudoEvent {

	int hashcode = 0;
	String content = null;

	PseudoEvent(int hashcodeP, String contentP) {
	    hashcode = hashcodeP;
	    content = contentP;
	}

	public String toString() {
	    return content;
	}

	public int hashCode() {
	    return hashcode;
	}
    }
   
    protected Fifo fifo=null;

    protected boolean isActive;
    protected boolean running = true;
    protected int timeout;

    protected int threshold = 1024;
    /**
     * Pause in milliseconds after a failed delivery before the same event is tried again.
     */
    protected int retryTime = 1000;
    protected int retryNumbers = 0;
    protected int eventsIn = 0;
    protected int eventsOut = 0;
    IExternalProcessEvent externalProcessEvent = null;
    IPersistentStore persistentStore = null;

    public RetryBuffer(IExternalProcessEvent externalProcessEvent, IPersistentStore persistentStore) {
	this.externalProcessEvent = externalProcessEvent;
	this.persistentStore = persistentStore;

	// The queue must exist before the thread starts, because run synchronizes on it at once.
	fifo = new Fifo(1024,1024,true);
	isActive = false;
	Thread thread = new Thread(this, "ZCE.RestoreRetryBuffer");
	thread.start();
	// isActive was set false first so that this call sees a change and reaches the notify step.
	setActivity(true);
	
    }
    
    // Cleaning up the retry Buffer ( emptying ).
    public void reset() {

	// Events still in the replaced queue are dropped from memory here; removeFromPS is called only
	// after a successful delivery in run.
	setActivity(false);
	running = false;
	synchronized(fifo) {
	    fifo.notifyAll();
	    fifo = new Fifo(1024,1024,true);
	}
    }
    
    // The method to implement Runnable
   public void run() {
    
       boolean empty;

       while( running == true ) {
	   
	   synchronized(fifo) {
	       try {
		   // Each wait lasts at most 10 seconds, so the loop rechecks running even if no notify
		   // arrives.
		   if( fifo.isEmpty() || !isActive )
		       fifo.wait(10000); 
	       } catch(Exception e) {
		   if (ZCELogHandler.isEnabledTrace()) {
		       ZCELogHandler.trace_Error(className, "run", "exception on fifo.wait(...): " + e.getMessage());		
		   }	
	       }
	       empty = fifo.isEmpty();
	   }
	   // Nothing to deliver, so go back and recheck running.
	   if( empty == true )
	       continue;

	   /*  not empty  */
	  
	   PseudoEvent event=null;
	   // Drains while active; deactivating stops the loop after the current attempt.
	   while( (fifo.isEmpty() == false) && (isActive == true)) {
	       boolean sended = true;
	   
	       /* reading the current event without removing it yet */
     
	       synchronized(fifo) {
                   try {
		       // readCurrent leaves the head in place, so a failed delivery retries the very same
		       // event.
		       event = (PseudoEvent) (fifo.readCurrent());
                   } catch(Exception e) {
		       if (ZCELogHandler.isEnabledTrace()) {
			   ZCELogHandler.trace_Error(className, "run", "exception on fifo.read(): " + e.getMessage());		
		       }
		   }
	       }
	   
	   try {
	       externalProcessEvent.processEvent(event.toString());  
	   } catch(Exception ex) {
	       // The event stays at the head; each failed attempt adds one to retryNumbers.
	       sended = false;
	       retryNumbers++;
  
	   }
         
	  if(sended ==true) {
	      // remove the event from stack and from persistence resource.
	       try {
		   // read is called only here, so it removes the event just peeked and delivered.
		   fifo.read();
		   persistentStore.removeFromPS(event);
	       } catch(Exception e) {
		   if (ZCELogHandler.isEnabledTrace()) {
		       ZCELogHandler.trace_Error(className, "run", "exception on fifo.read(): " + e.getMessage());		
		   }
	       }
               eventsOut++;
	       
	  }
	  else
	  {
	      // Waiting a retryTime ...
	      try {
		  // With the default 1000 ms, three failures in a row hold up the queue for about 3
		  // seconds.
		  Thread.sleep(retryTime);       
	      } catch(Exception e) {
		  if (ZCELogHandler.isEnabledTrace()) {
		      ZCELogHandler.trace_Error(className, "run", "exception: " + e.getMessage());		
		  }  
	      }	  
	  }
       }
    }
    }
    
    // Stop and restart the retryBuffer.
    public void setActivity( boolean state ) {
	
	// Repeating the current state does nothing.
	if( state == isActive ) 
	    return;
	else
	    isActive = state;

	synchronized( fifo ) {
	    // Wake the waiting worker only when activating with events already pending.
	    if(  (isActive == true) && (fifo.isEmpty() ==false) ){
		fifo.notify();
	    }
	}
	
    }


    // The method to save an event in the Retry Buffer
    // No tests on the existence of such an event.
    
    public void processEvent(  int key,  String content ) {
	boolean wasEmpty;

	try {
	    synchronized(fifo)
	    {
		wasEmpty = fifo.isEmpty();
		fifo.put(new PseudoEvent(key, content));
		eventsIn++;

		// Notify only on the empty-to-non-empty change; otherwise the worker is already draining.
		if( (isActive == true) && (wasEmpty == true) )
		    fifo.notify();
	    }
	} catch(Exception e) {
	    if (ZCELogHandler.isEnabledTrace()) {
		ZCELogHandler.trace_Error(className, "processEvent", "exception: " + e.getMessage());		
	    }		
	}
    }
    
    public void setTrace(boolean trace) {  
    }

    /**
     * Returns the count since the last call and resets it, e.g. 5 then 0 if nothing arrived
     * between calls.
     */
    public int getNbEventsIn() {
	int ret = eventsIn;
	eventsIn = 0;
	return ret;
    }
 
    public int getNbEventsOut() {
	int ret = eventsOut;
	eventsOut = 0;
	return ret;
    }
    
    public boolean isEmpty(){
	return fifo.isEmpty();
    }

    public void resetStat() {
	eventsIn   = 0;
	eventsOut  = 0;
	retryNumbers = 0;
    }
    
    /**
     * All values are stored as strings.
     */
    public java.util.Hashtable dumpStat() {
        java.util.Hashtable ht = new java.util.Hashtable();  
	ht.put("eventsIn",""+eventsIn);
	ht.put("eventsOut",""+eventsOut);
	ht.put("bufferSize",""+fifo.size());
	ht.put("retries",""+retryNumbers);
	return ht;
    }


    /**
     * Polls, sleeping "timeout" ms (default 1000) between checks, until the counters reach the
     * targets. Returns the elapsed ms, or 0 when neither target is given. Example: target
     * eventsOut 10, timeout 500, counter reaches 10 after 1.2 s gives about 1500.
     */
    public long waitForStat(java.util.Hashtable ht   ){
       
	Object eventsInObj  = ht.get("eventsIn" );
	Object eventsOutObj = ht.get("eventsOut");
	Object timeOutObj   = ht.get("timeout"  );
        long timeOut = 1000;
        long timeStart = System.currentTimeMillis();

	// Parsing the string form accepts either a number or a string value.
	if( timeOutObj != null  )
	    timeOut = Long.valueOf(""+timeOutObj).longValue();
	
	if( (eventsInObj== null) && (eventsOutObj == null) )
	    return 0;
        else if( (eventsInObj != null) && (eventsOutObj == null) ) {
	    int resIn = Integer.valueOf(""+eventsInObj).intValue();
	    while( true ) {
	        try 
	        {
		    java.lang.Thread.sleep(timeOut);
		} catch(Exception e) {  // checking exception
                    if (ZCELogHandler.isEnabledTrace()) {
		        ZCELogHandler.trace_Error(className, "waitForStat", "exception: " + e.getMessage());		
		    }	         
		}
		if( resIn <= eventsIn )
		    break;
	    }
	    return System.currentTimeMillis()-timeStart;	   
	} else if( (eventsInObj == null) && (eventsOutObj != null) ) {
	    int resOut = Integer.valueOf(""+eventsOutObj).intValue();
	    while( true ) {
	        try 
	        {
		    java.lang.Thread.sleep(timeOut);
	       	} catch(Exception e) {  // checking exception
                    if (ZCELogHandler.isEnabledTrace()) {
		        ZCELogHandler.trace_Error(className, "waitForStat", "exception: " + e.getMessage());		
		    }
		}
		if( resOut <= eventsOut )
		    break;
	    }
	    return System.currentTimeMillis()-timeStart;	    
	} else {
	    int resOut = Integer.valueOf(""+eventsOutObj).intValue();
	    int resIn  = Integer.valueOf(""+eventsInObj).intValue();
	    while( true ) {
	        try  {
		    java.lang.Thread.sleep(timeOut);
	     	} catch(Exception e) {  // checking exception
                    if (ZCELogHandler.isEnabledTrace()) {
		        ZCELogHandler.trace_Error(className, "waitForStat", "exception: " + e.getMessage());		
		    }
		}
		// When both targets are given, reaching either one ends the wait.
		if( (resOut <= eventsOut) || (resIn <= eventsIn) )
		
		    break;
	    }
	    return System.currentTimeMillis()-timeStart;	    
	}
	
    }

}
