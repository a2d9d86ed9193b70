package com.syrerio.zce.engine;

import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;
import com.syrerio.zce.persistence.PHandler;

/**<B>State machine collector</B>
 * simple rule.
 */
public class SMCollector extends SMRule implements IWakeUp{
	/** the name of the class for tracing */
	private final static String className = "com.syrerio.zce.engine.SMCollector";
  public int timeInterval = 0; 
  public int matchedEvents = 0;
  private EventList eventList = null;
	private int initial_eventListCapacity = 2;
	private int increment_eventListCapacity = 2;

  public EventList getEventList() { return eventList; }
  
  public boolean isCloneable() { return true; }

  public synchronized EventList transition(Event e) throws Exception {
    if (ZCELogHandler.isEnabledDebug())
      ZCELogHandler.debug(className,"transition","SM_INIT","SMCollector:"+getRuleID(),e.toString(),new Integer(matchedEvents));

    if (matchedEvents==-1) {
      father.processEvent(e);
      return null;
    }
    if (matchedEvents==0) {
      eventList = new EventList(initial_eventListCapacity);
      eventList.setEventAt(e,0);
      if (predicates[0].evaluate(eventList)) {
				if (super.cloneRule(e)!=null) {
			    reset();
			    return null;
        }
        if (ZCELogHandler.isEnabledDebug())
          ZCELogHandler.debug(className,"transition","SM_MATCH","SMCollector:"+getRuleID(),new Integer(0),new Integer(1));
        PHandler.addEvent(e);
        e.isCorrelated = true;
        ++matchedEvents;
        engine.addWakeUp(timeInterval,this);
      } else {
        if (ZCELogHandler.isEnabledDebug())
          ZCELogHandler.debug(className,"transition","SM_NOMATCH","SMCollector:"+getRuleID(),new Integer(0));
	eventList = null;
      }
      return null;
    } 
    eventList.setEventAt(e,matchedEvents);
    if (predicates[0].evaluate(eventList)) {
      if (ZCELogHandler.isEnabledDebug())
        ZCELogHandler.debug(className,"transition","SM_MATCH_3","SMCollector:"+getRuleID(),new Integer(1));
      PHandler.addEvent(e);
      e.isCorrelated = true;
      ++matchedEvents;
    } else {
      eventList.removeLast();
    }
    return null;
  }
  
  public void reset() {
    matchedEvents = 0;
    if (eventList!=null) eventList = null;
  }

  public void flush() {
    super.flush();
    if (type==CLONE) timeout();
  }

  public void wakeUp(Object wsp) {
    timeout();
  }

  private synchronized void timeout() {
    EventList el = eventList;
    if (ZCELogHandler.isEnabledDebug())
      ZCELogHandler.debug(className,"transition","SM_RESET_1","SMCollector:"+getRuleID());
    try {
      eventProcessor.processEvents(el);
    } catch (Exception exception) {
      if (ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Exception(className,"timeout",exception);
    }
    if (type==CLONE) {
      father.destroyClonedRule(this);
      matchedEvents = -1;
    } else {
      reset();
    }
  }
}
