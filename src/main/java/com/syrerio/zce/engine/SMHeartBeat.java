/*
 * Implements a heartbeat watch that turns silence into an event. The first event matching
 * predicates[0] is marked with a persisted flag, saved through PHandler and held while a wake-up
 * is scheduled on the engine. Each later matching event only restarts that wake-up. When the
 * wake-up fires, timeout hands the held first event to eventProcessor and drops it from PHandler.
 * A clone then destroys itself, while a non-clone returns to idle. transition and timeout are
 * synchronized, so a heartbeat and a timeout never interleave on one instance.
 */
package com.syrerio.zce.engine;

import com.syrerio.tec.event_delivery.correlator.EDOriginal;
import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.actions.TecEventUtil;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;
import com.syrerio.zce.persistence.PHandler;

import java.util.Date;

public class SMHeartBeat extends SMRule implements IWakeUp {
  private static final String className = "com.syrerio.zce.engine.SMHeartBeat";

  /**
   * Delay passed to engine.addWakeUp each time the timer is armed or restarted.
   */
  public int timeInterval = 0;
  /**
   * State counter: 0 means idle, 1 means watching, and -1 marks a destroyed clone; this class
   * never counts past 1.
   */
  public int matchedEvents = 0;
  public boolean passFirst = false;
  private EventList eventList = null;
  private int initial_eventListCapacity = 2;
  private int increment_eventListCapacity = 2;
  /**
   * Slot name whose presence shows an event has already been written to PHandler, so it is not
   * persisted a second time.
   */
  static private final String persistedFlagSlot = "PersistedEventFlag";

  public EventList getEventList()
  {
	return eventList;	
  }	  
   
  public boolean isCloneable() {
    return true;
  }

  public SMHeartBeat()
  {
  System.out.println( "in SMHeartBeat() const\n") ;
  }

  public synchronized EventList transition(Event event) throws Exception {

    if(ZCELogHandler.isEnabledDebug())
    {
      ZCELogHandler.debug(className,"transition","SM_INIT", "SMCollector:"+getRuleID(),event.toString(),new Integer(matchedEvents));
    }

System.out.println( "in SMHeartBeat.transition()\n") ;
    // Check existing State
    
  if (matchedEvents == -1) { // Child Rule has been destroyed
      // A destroyed clone keeps no state, so it passes the event back to the rule it was cloned
      // from.
      father.processEvent(event);
      return null;
    }

    // the first event stays in eventList: it is the one persisted
    EventList current = new EventList(event);
    
    if(matchedEvents == 0) {
      eventList = current;
      if(predicates[0].evaluate(eventList)) {
        // When cloneRule returns non-null, this instance goes back to idle and neither correlates
        // nor persists the event.
        if((super.cloneRule(event)) != null) {
          reset();
          return null;
        }

        System.out.println("SMHeartBeat Transition for state machine key = "+ 
                  key + " time " + new Date() + "\n");
        if(ZCELogHandler.isEnabledDebug())
        {
          ZCELogHandler.debug(className,"transition","SM_MATCH", "SMCollector:"+getRuleID(),new Integer(0),new Integer(1));
        }

        String persistedEvent = null;
        try {
          // A missing slot raises NoSuchLabelException, which leaves persistedEvent null and marks
          // a first sighting.
          persistedEvent = event.getString(persistedFlagSlot);
        }
        catch (NoSuchLabelException nslx) {
          // event flag does not exist
        }
        // a first, not yet persisted event is passed on uncorrelated when passFirst is set
        if (passFirst && persistedEvent==null) {
          // For example, with passFirst true a fresh event goes on uncorrelated, but an event that
          // already carries the flag stays correlated.
          event.isCorrelated=false;
        }
        else {
          event.isCorrelated=true;
        }
        // The eventString is saved before updateTecEvent and restored after PHandler.addEvent, so
        // only the persisted copy reflects the added flag.
        if (persistedEvent==null) {
          // save the current eventString:
          String origEventString=((EDOriginal)event.original).eventString;
          // mark the event as been persisted:
          event.putItem(persistedFlagSlot,"true");
          // update Actual Event String associated with this (correlated) event:
          TecEventUtil.updateTecEvent(event,event);
          // now reflect this into the PHandler:
          PHandler.addEvent(event);
          // restore the previously saved eventString:
          ((EDOriginal)event.original).eventString=origEventString;
        }
        // From now on, events take the else branch, and eventList keeps only this first event.
        matchedEvents++;
        engine.addWakeUp(timeInterval,this);
      } else {
      
        if(ZCELogHandler.isEnabledDebug())
        {
          ZCELogHandler.debug(className,"transition","SM_NOMATCH", "SMCollector:"+getRuleID(),new Integer(0));
        }
        
        // A non-matching first event leaves the machine idle with no timer armed.
        eventList = null;
      }
    } else {
      // The event is tested alone in a fresh list, and it is not added to eventList.
      if(predicates[0].evaluate(current)) {

        // log the probe_arg of the heartbeat and restart the timeout
          System.out.println("SMHeartBeat reseting timeout state machine key = "+ 
                             key + " time " + new Date() + " timeout " + timeInterval + "\n");

          Object curProbeArg = event.getItem("probe_arg");
          String curProbeArgStr=null;

          if (curProbeArg != null) {
            // A probe_arg that is not a String counts as missing and is only logged.
            curProbeArgStr=curProbeArg instanceof String ? (String)curProbeArg : null;
          }
          else {
            System.out.println("SMHeartBeat no probe_arg obj found\n");
          }
          if (curProbeArgStr != null) {
            System.out.println("SMHeartBeat probe_arg = " + curProbeArgStr + "\n");
          }
          else {
            System.out.println("SMHeartBeat object returned not string.\n");
          }

        // Removing and re-adding restarts the countdown. With an interval of 60 and heartbeats at
        // 0, 50 and 100, the timeout fires at 160 unless another heartbeat comes.
        engine.removeWakeUp(this);
        engine.addWakeUp(timeInterval,this);

        event.isCorrelated=true;
      }
    }
    
    return null;
  }
  
  /**
   * This clears only the state; any wake-up already scheduled is not cancelled here.
   */
  public void reset() {
    matchedEvents = 0;
    if(eventList != null)
      eventList = null;
  }
  
  public void flush()
  {
    super.flush();
    
    // A clone fires its timeout at once on flush, so its held event is sent and the clone is
    // destroyed.
    if(type == CLONE) 
      timeout();
  }
  
  public void wakeUp(Object handback) {
    timeout();
  }
  
  private synchronized void timeout() {
    
    EventList eventlist = eventList;

    System.out.println("SMHeartBeat TIMEOUT state machine key = "+key+" time "+new Date() + "\n");

    if(ZCELogHandler.isEnabledDebug())
    {
      ZCELogHandler.debug(className,"transition","SM_RESET_1", "SMCollector:"+getRuleID());
    }	
          
    try {
      eventProcessor.processEvents(eventlist);

      // after firing this event, 
      //  consider it to be no longer part of the persistence store:
      PHandler.removeEvent(eventlist.eventAt(0));
    } catch (Exception exception) {

      // A failure is only traced; the cleanup below still runs, so the rule never stays stuck in
      // the watching state.
      if(ZCELogHandler.isEnabledTrace())
      {
        ZCELogHandler.trace_Exception(className,"timeout",exception);	
      }	    

    }

    if(type == CLONE) {
      father.destroyClonedRule(this);
      // Setting -1 makes later transition calls forward events to father.
      matchedEvents = -1;
    } else 
        reset();
  }   
  
}
