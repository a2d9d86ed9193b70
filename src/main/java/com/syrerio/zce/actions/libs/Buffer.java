package com.syrerio.zce.actions.libs;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.actions.DefaultActionHandler;
import com.syrerio.zce.actions.util.Fifo;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.util.IStatistique;

import java.util.Hashtable;

/**
 * Queues events and event lists in a Fifo. The thread started by the constructor forwards them in
 * arrival order. An item whose forward throws is logged and dropped, not retried.
 */
public class Buffer extends DefaultActionHandler implements IStatistique,  Runnable {
	
  /** Internal class */
  class Element { 
    Event event;
	public Element(Event e) {
	  event = e;
	}
	public Event getObject() { return event; }
  }
  /**
   * Element and ElementArray wrap what is queued, so run can choose forward(Event) or
   * forward(EventList).
   */
  class ElementArray { 
    EventList events;
	public ElementArray(EventList el) {
	  events = el;
	}
	public EventList getObject() { return events; }
  }
  
  private static final String className = "com.syrerio.zce.actions.libs.Buffer";
  public static String IBM_Copyright ( ) { return "(C) Copyright Example Vendor, 1999"; }
  
  protected Fifo fifo = null;
  protected boolean isActive;
  protected boolean running = true;
  protected int timeout;
  protected volatile int eventsIn = 0;
  protected volatile int eventsOut = 0;
  
  public Buffer() {
    this(null);
  }
  
  public Buffer (IEventProcessor eventReceiver ) {  
    super();
	if (eventReceiver != null) addEventProcessor(eventReceiver, "?");
    // The fifo is both the store and the monitor shared by the producers and the forwarding
    // thread.
    fifo = new Fifo(1024, 1024, true);
    isActive = false;
	// The thread starts while isActive is still false, so it only waits until setActivity(true)
	// below.
	Thread t1 = new Thread(this, "ZCE.EventProcessorQueue");
	t1.start();	
    setActivity(true);
  }
  
  /**
   * Clearing running and notifying the fifo makes the thread leave its loop. The new Fifo drops
   * the queued items, and nothing put afterwards is forwarded.
   */
  public void reset() {
     setActivity(false);
	 this.running = false;
	 synchronized(fifo) {
       fifo.notifyAll();
       fifo = new Fifo(1024, 1024, true);
	 }
  }
  
  public void run() {
  
    // the main infinite loop.
    while (running) {
	
      // wait -- until an element is in the fifo
      // we ask a synchronized permission to read the boolean 'isEmpty' in the fifo.	  
	  boolean isEmpty;
	  synchronized(fifo)  {
	    // The wait is timed at 10 s. Producers notify only when the fifo goes from empty to
	    // non-empty, so the timeout also makes the loop re-check running and the fifo state.
	    try { if (fifo.isEmpty() || !isActive) fifo.wait(10000); } catch (Exception e) {
	      if (ZCELogHandler.isEnabledTrace ()) {
            ZCELogHandler.trace_Error (className, "run", "exception on fifo.wait(...): "+e.getMessage());
	      }
        }
	    isEmpty = fifo.isEmpty();
	  }
      
	  if (!isEmpty)  {
         Object o = null;
		 // One item is read per lock, so producers can add items between reads. Deactivation stops
		 // the drain and leaves the remaining items queued.
		 while (!fifo.isEmpty() && isActive) {
		   synchronized(fifo)  {
             try {
		       o = fifo.read ();
			 } catch (Exception e) {
	            if (ZCELogHandler.isEnabledTrace ()) {
                  ZCELogHandler.trace_Error (className, "run", "exception on fifo.read(): "+e.getMessage());
	            }
     		 }
           }  
		   try  {
		     if (o instanceof Element) {
		       Element  element = (Element) o;
             	// forward to classes beyond
               super.forward ( element.getObject() );
		     } else {
               ElementArray  element = (ElementArray) o;
               // forward to classes beyond
               super.forward ( element.getObject() );
		     }//end-if
		     // A list counts as one item here, as it does in eventsIn.
		     eventsOut ++;
		  } catch (Exception e) {
  		        if (ZCELogHandler.isEnabledTrace ()) {
                  ZCELogHandler.trace_Error (className, "run", "exception on forward event(): "+e.getMessage());
			    }
	    }//end-if
	  }//end-while      
	}
   }//end-while      
  }
  
    /**
     *  Set the activity of the buffer -- when activated, the reader thread is woken up
     *  if events are waiting in the FIFO
     * 
     * @param active  the activity of the buffer
     */
	public void setActivity(boolean active) {	 
	  // This is a no-op when the state is unchanged. Activation notifies only if items are
	  // waiting, because run sleeps on the fifo while inactive.
	  if (active == isActive) return;
      isActive = active;
	  synchronized(fifo) {
        if (isActive && !fifo.isEmpty()) fifo.notify();		
	  }
	}
  
	/**
	 * Takes no parameters; the instance itself is the parse result.
	 */
	public Object doParse (IRule parent, String paramSz) throws ParserException {
	  return this;
	} 
  
    public void processEvent (Event event ) {
	try {
     synchronized(fifo) { 
       // store the event in the fifo
       boolean notify = fifo.isEmpty();
       fifo.put (new Element(event));
       // increment the counters for IN events
	   eventsIn ++;	
	   // notify that an event is streared in the fifo if needed
       if (isActive && notify)  fifo.notify();
	 }
	} catch (Exception e) {
    	if (ZCELogHandler.isEnabledTrace ()) {
          ZCELogHandler.trace_Error (className, "processEvent", "exception: "+e.getMessage());
	    }
	}
   }
   
    public void processEvents (EventList events ) {
	try {
     synchronized(fifo) { 
       // store the event in the fifo
       boolean notify = fifo.isEmpty();
       fifo.put (new ElementArray(events));
       // A whole list increments eventsIn by one.
       eventsIn ++;
	   // notify that an event is streared in the fifo if needed
       if (isActive && notify)  fifo.notify();
	 }
	} catch (Exception e) {
    	if (ZCELogHandler.isEnabledTrace ()) {
          ZCELogHandler.trace_Error (className, "processEvent", "exception: "+e.getMessage());
	    }
	}
   }
   
   /** This methods loop (waiting 500 ms each time) -- until all events are sent. 
       Before the 'flush', the buffer is switched to active */
   public void flush() {
     // Returns at once when empty. Otherwise it activates and polls without the lock every 500 ms
     // until the thread has drained the fifo.
     if ( fifo.isEmpty() ) return;
	 this.setActivity(true);
     do  {
	   try  { Thread.sleep(500); } catch(Exception e) {
          if (ZCELogHandler.isEnabledTrace ()) {
            ZCELogHandler.trace_Error (className, "processEvent", "exception: "+e.getMessage());
	  }
	}
     }  while (!fifo.isEmpty());
   }//end-method
   
   /** Returns the number of events received in the buffer. 
     * The value is reseted after the call
     */
    public int getNbEventsIn () {
	  // Read and clear: a second call returns 0 unless new items arrived.
	  int ret = eventsIn;
	  eventsIn=0;
	  return ret;
	}
    public int getNbEventsOut () {
	  int ret = eventsOut;
	  eventsOut=0;
	  return ret;
	}
	public void resetStat () {
	  eventsIn=0;
	  eventsOut=0;
	}
    public java.util.Hashtable dumpStat () {
	  java.util.Hashtable ht = new java.util.Hashtable();
	  ht.put("eventsIn", eventsIn+"");
	  ht.put("eventsOut", eventsOut+"");
	  ht.put("bufferSize", fifo.size()+"");
	  return ht;
	}
    /**
     * Values are read through their string form. "timeout" is the poll period in ms and defaults
     * to 1000. Returns the elapsed ms, or 0 when neither count is given. The do-while always
     * sleeps at least once.
     */
    public long waitForStat (java.util.Hashtable ht) {
	
	  Object eventsInObj = ht.get("eventsIn");
	  Object eventsOutObj = ht.get("eventsOut");
	  Object timeOutObj = ht.get("timeout");	  
	  long timeOut = 1000;
	  long timeStart = System.currentTimeMillis ();
      if (timeOutObj != null) timeOut = Long.valueOf(timeOutObj+"").longValue();
 
	  if (eventsInObj == null && eventsOutObj == null) {
		return 0;
	  }
	  
	  if (eventsInObj != null && eventsOutObj == null) { // only thw eventsIn is found
   	    int resIn = Integer.valueOf(eventsInObj+"").intValue();
        do { 
		  try { Thread.sleep(timeOut); } catch (Exception e) {
             if (ZCELogHandler.isEnabledTrace ()) {
               ZCELogHandler.trace_Error (className, "waitForStat", "exception: "+e.getMessage());
	         }
		  }
	    } while (resIn > eventsIn);
	    return System.currentTimeMillis () - timeStart; // time delta
	  }
	  
	  if (eventsInObj == null && eventsOutObj != null) { // only the eventsOut is found
   	    int resOut = Integer.valueOf(eventsOutObj+"").intValue();
        do { 
		  try { Thread.sleep(timeOut); } catch (Exception e) {
             if (ZCELogHandler.isEnabledTrace ()) {
               ZCELogHandler.trace_Error (className, "waitForStat", "exception: "+e.getMessage());
	         }
		  }
		} while (resOut > eventsOut );
	    return System.currentTimeMillis() - timeStart; // time delta
	  }
	  
   	  int resOut = Integer.valueOf(eventsOutObj+"").intValue();
	  int resIn = Integer.valueOf(eventsInObj+"").intValue();  
      do { 
	    try { Thread.sleep(timeOut); } catch (Exception e) {
          if (ZCELogHandler.isEnabledTrace ()) {
            ZCELogHandler.trace_Error (className, "waitForStat", "exception: "+e.getMessage());
	  }
	}
	  } while (resOut > eventsOut && resIn > eventsIn); 
	  return System.currentTimeMillis () - timeStart;

    }//end-method
    
    public void setTrace (boolean trace) {}
}
