/*
 * Implements a collect-and-check window. The first event matching predicates[0] opens the window,
 * schedules one wake-up and registers this instance as an MBean. Later events matching
 * predicates[0] are appended to eventList but do not move the timer. At timeout, each of
 * predicates[1..] is tried against the collected events one at a time. The list is sent to
 * eventProcessor only if some predicate matched none of them. After that the MBean is
 * deregistered, and the rule either destroys itself as a clone or resets.
 */
package com.syrerio.zce.engine;

import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;

import java.util.ArrayList;
import java.util.Date;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public class SMResetOnMatchLast extends SMRule implements IWakeUp, SMResetOnMatchLastMBean {
  private static final String className = "com.syrerio.zce.engine.SMResetOnMatchLast";

  public int timeInterval = 0;
  /**
   * 0 means idle and -1 marks a destroyed clone. Otherwise it is both the number of collected
   * events and the next free index in eventList.
   */
  public int matchedEvents = 0;
  public boolean passFirst = false;
  private EventList eventList = null;
  private int initial_eventListCapacity = 2;
  private int increment_eventListCapacity = 2;
  static private final String persistedFlagSlot = "PersistedEventFlag";
  private MBeanServer curMBeanServ;
  private String objName;
  private ObjectName objNameObj;
  private String startTime;
  private String lastEventTime;
  /**
   * Kept only for the MBean getters, as Date.toString text.
   */
  private String timeOutTime;

  public EventList getEventList()
  {
	return eventList;	
  }	    
  
  public boolean isCloneable() {
    return true;
  }

  public synchronized EventList transition(Event event) throws Exception {

    if(ZCELogHandler.isEnabledDebug())
    {
      ZCELogHandler.debug(className,"transition","SM_INIT", "SMResetOnMatchLast:"+getRuleID(),event.toString(),new Integer(matchedEvents));
    }

    // Check existing State
    
    if (matchedEvents == -1) { // Child Rule has been destroyed
      // A destroyed clone passes events back to the rule it was cloned from.
      father.processEvent(event);
      return null;
    }

    
    if(matchedEvents == 0) {
      eventList = new EventList(initial_eventListCapacity);
      eventList.setEventAt(event,0);

      if(predicates[0].evaluate(eventList)) {
        // If cloning yields a rule, this instance returns to idle and does not keep the event.
        if((super.cloneRule(event)) != null) {
          reset();
          return null;
        }
        if(ZCELogHandler.isEnabledDebug())
        {
          ZCELogHandler.debug(className,"transition","SM_MATCH", "SMResetOnMatchLast:"+getRuleID(),new Integer(0),new Integer(1));
        }
        event.isCorrelated=true;
        matchedEvents++;
        // The timer is armed only here, so the window closes timeInterval after the first match,
        // however many events follow.
        engine.addWakeUp(timeInterval,this);
        startTime = lastEventTime = new Date().toString();
        // Here timeInterval is read as milliseconds. This value is set once and not moved by later
        // events.
        timeOutTime = new Date(new Date().getTime() + timeInterval).toString();
        registerMBean(event);
      } else {
      
        if(ZCELogHandler.isEnabledDebug())
        {
          ZCELogHandler.debug(className,"transition","SM_NOMATCH", "SMResetOnMatchLast:"+getRuleID(),new Integer(0));
        }
        
        eventList = null;
      }
    }
    else {
	// Each later event is tested alone in a fresh list, so the predicate never sees the events
	// collected earlier.
	EventList curEvtList = new EventList(initial_eventListCapacity);
  	curEvtList.setEventAt(event,0);
      if(predicates[0].evaluate(curEvtList)) {
        // An event that does not match is ignored without changing state.
        eventList.setEventAt(event,matchedEvents++);
        event.isCorrelated=true;
        lastEventTime=new Date().toString();
      }
    }
    
    return null;
  }
  
  public void reset() {
    matchedEvents = 0;
    if(eventList != null)
       eventList = null;
  
  }
  
  public void flush()
  {
    super.flush();
    
    if(type == CLONE) 
      timeout();
  }
  
  public void wakeUp(Object handback) {
    timeout();
  }
  
  private synchronized void timeout() {
    boolean sendEventFlag=false;
    if(ZCELogHandler.isEnabledDebug()) {
      ZCELogHandler.debug(className,"transition","SM_RESET_1", "SMResetOnMatchLast:"+getRuleID());
    }	

    // the events are sent on unless every further predicate matched at least one of them
    boolean predMatchArr[] = new boolean[predicates.length-1];
    for (int predIdx=1; predIdx<predicates.length; predIdx++) {
	predMatchArr[predIdx-1]=false;
		// For example, with predicates P0, P1, P2 and collected events e0, e1: if P1 matches e1
		// and P2 matches neither, the flags are [true,false] and the list is sent. If all of
		// predicates[1..] match, nothing is sent. With only one predicate the array is empty, so
		// nothing is ever sent.
		for (int eventIdx=0; eventIdx<matchedEvents; eventIdx++) {
			Event event = eventList.eventAt(eventIdx);
			EventList curEvtList = new EventList(initial_eventListCapacity);
			curEvtList.setEventAt(event,0);
			try {
	        		if(predicates[predIdx].evaluate(curEvtList)) {
		        		predMatchArr[predIdx-1]=true;
					break;
				}
			} catch (Exception x)
			{
				// A predicate that throws counts as not matching that event, and the loop goes on
				// to the next one.
				x.printStackTrace();
			}
		}
    }
	for (int predIdx=0; predIdx<predicates.length-1; predIdx++) {
		if (predMatchArr[predIdx]==false) {
			sendEventFlag=true;
			break;
		}
	}

    if (sendEventFlag) {
        try {
          eventProcessor.processEvents(eventList);
        } catch (Exception exception) {

          if(ZCELogHandler.isEnabledTrace())
          {
            ZCELogHandler.trace_Exception(className,"timeout",exception);	
          }	    
        }
    }
    // Deregistration runs whether or not events were sent, before the state is cleared.
    deregisterMBean();
    if(type == CLONE) {
      father.destroyClonedRule(this);
      matchedEvents = -1;
    } else 
        reset();
  }   

  void registerMBean(Event event) {
    ArrayList curMBSList = MBeanServerFactory.findMBeanServer(null);
    // The first MBean server found is the one used.
    curMBeanServ = (MBeanServer)curMBSList.get(0);

    int i = unique.length;
    String keyProps = null;
    for(int j = 0;j < i;j++)
    {
      // Key properties are built from the unique slots present on the event. With unique
      // {"host","msg"} set to a and b, the result is host=a,msg=b. If no slot is present, keyProps
      // stays null and the name fails to parse.
      Object obj=event.getItem(unique[j]);
      if(obj != null)
      {
        if (keyProps==null) {
          keyProps=unique[j]+"="+obj.toString();
        }
        else {
          keyProps=keyProps+","+unique[j]+"="+obj.toString();
        }
      }
    }
    objName="e2open.smi.SMResetOnMatchLast:"+keyProps; 
    objNameObj=null;
    try {
      objNameObj = new ObjectName(objName);
    }
    catch (MalformedObjectNameException mlce) {
      mlce.printStackTrace();
    }
    catch (NullPointerException npe) {
      npe.printStackTrace();
    }
    // If the name could not be built, registration is skipped; registration errors are only
    // printed.
    if (objNameObj == null)
      return;
    try {
      curMBeanServ.registerMBean(this,objNameObj);
    }
    catch (InstanceAlreadyExistsException iaee) {
      iaee.printStackTrace();
    }
    catch (MBeanRegistrationException mre) {
      mre.printStackTrace();
    }
    catch (NotCompliantMBeanException ncme) {
      ncme.printStackTrace();
    }
  }


  void deregisterMBean() {
    // A null name means nothing was registered for this window.
    if (objNameObj == null)
      return;
    try {
      curMBeanServ.unregisterMBean(objNameObj);
    }
    catch (InstanceNotFoundException ine) {
      ine.printStackTrace();
    }
    catch (MBeanRegistrationException mre) {
      mre.printStackTrace();
    }
  }
  public int getMatchedEventsCount() {
    return matchedEvents;
  }

  public String getLastMatchedEvent() {
    return eventList.eventAt(matchedEvents-1).toString();
  }

  public String getMatchedNEvent(int index) {
    String returnVal=null;
    // An index at or past matchedEvents returns null instead of touching the list.
    if (index<matchedEvents) {
      returnVal=eventList.eventAt(index).toString();
    }
    return returnVal;
  }

  public String getLastEventTime() {
    return lastEventTime;
  }
  public String getTimeOutTime() {
    return timeOutTime;
  }
  public String getStartTime() {
    return startTime;
  }
  public String getAllEvents() {
    String returnVal=null;
    // The events' text is joined with single spaces; an empty list gives null.
    int eventListLen=eventList.length();
    for(int i=0;i<eventListLen;i++) {
      if (returnVal==null) {
        returnVal=eventList.eventAt(i).toString();
      }
      else { 
        returnVal=returnVal+" "+eventList.eventAt(i).toString();
      }
    }
    return returnVal;
  }
}
