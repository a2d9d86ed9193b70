package com.syrerio.zce.engine;

import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;
import com.syrerio.zce.persistence.PHandler;
import com.syrerio.zce.predicates.ICalculate;

/**
SMThreshold represents the ZCE:Threshold functionality.
@see SMRule
**/
public class SMThreshold extends SMRule implements IWakeUp {
  // Class Name
  private final static String className =
    "com.syrerio.zce.engine.SMThreshold";

  public final static int ALL_EVENTS = 1;
  public final static int FIRST_EVENT = 2;
  public final static int LAST_EVENT = 3;
	
  public final static int FORWARD_EVENTS = 4;
	
  public int triggerMode;
     
  public final static int FIXED_WINDOW = 1;
  public final static int SLIDE_WINDOW = 2;
    
  public int timeIntervalMode;
	
  public int timeInterval = 0;

  public int numEventsToMatch;

  public float aggregateValue = 0;
   
  public int matchedEvents = 0;
  public float aggregateThreshold = 0;

  private boolean aggregateForwardOn = false;
	   
  public boolean isCloneable () {
    return true;
  }

  private ICalculate aggregateOp = null;
    
  private EventList evt_array = null;

  private boolean comparisonOp = false;

  public EventList getEventList() {
    return evt_array;
  }
    
  public void setAggregate(ICalculate op) {
    aggregateOp = op;            
  }
	
  public ICalculate getAggregate() {
    return aggregateOp;
  }
	
  public void setThresholdValue(int threshold) {
    numEventsToMatch = threshold;
  }

  public void setThresholdValue(float threshold) {
    aggregateThreshold = threshold;
  }

  /**
   * This method will perform the rules transition
   * in the state machine.
   * 
   * @param evt - the event to analyse
   * 
   * @throws Exception
   **/
  public synchronized EventList transition (Event evt)
    throws Exception {
    if (ZCELogHandler.isEnabledDebug())
      ZCELogHandler.debug(className, "transition", "SM_INIT", "SM" + "Threshold" + ":" + getRuleID(), evt.toString(), new Integer(matchedEvents));
			
    if (matchedEvents == -1) {
      father.processEvent (evt);
				
      return null;
    } else if (matchedEvents == 0) {
      evt_array = new EventList(numEventsToMatch + 1);
				
      evt_array.setEventAt(evt,matchedEvents);
				
      if (predicates[0].evaluate(evt_array)) {
        EventList rule_result = super.cloneRule(evt);
        if (rule_result != null) {
          this.reset();
	  return null;
        }
				
        if (ZCELogHandler.isEnabledDebug())
          ZCELogHandler.debug(className, "transition", "SM_MATCH", "SM" + "Threshold" + ":" + getRuleID(), new Integer(0), new Integer(1));
				
        PHandler.addEvent(evt);
        evt.isCorrelated = true;
				
        matchedEvents++;
				
        if (aggregateOp != null) {
          try {
            aggregateValue += aggregateOp.getFloat(evt_array);
          } catch (Exception e) {}
        }
				
        //reach the THRESHOLD level
        comparisonOp = aggregateOp != null ? aggregateValue >= aggregateThreshold : matchedEvents == numEventsToMatch;
        if (comparisonOp == true && aggregateForwardOn != true) {
          switch(triggerMode) {
            case ALL_EVENTS:
            case FIRST_EVENT:
            case LAST_EVENT:
              if (ZCELogHandler.isEnabledDebug())
                ZCELogHandler.debug(className, "transition", "SM_FIRE_1", "SM" + "Threshold" + ":" + getRuleID(), this.convertFwdMode());
								
              matchedEvents = 0;
              aggregateValue = 0;
              EventList ret = responseArray(evt);
				                    
              if (type == CLONE) {
                father.destroyClonedRule(this);
                matchedEvents = -1;
              } else
                reset();
				    
              return ret;
            case FORWARD_EVENTS:				    
              if (ZCELogHandler.isEnabledDebug())
                ZCELogHandler.debug(className, "transition", "SM_FIRE_2", "SM" + "Threshold" + ":" + getRuleID());
              aggregateForwardOn = true;
              engine.addWakeUp(timeInterval, this);
				    
              return null;
            default:
              return null;
          }
        }
        engine.addWakeUp(timeInterval, this);
      } else {
        if (ZCELogHandler.isEnabledDebug())
          ZCELogHandler.debug(className, "transition", "SM_NOMATCH", "SM" + "Threshold" + ":" + getRuleID(), new Integer(0));
				
        return null;
      }
    } else {
      evt_array.setEventAt(evt,matchedEvents);
			
      if (predicates[0].evaluate(evt_array)) {
        PHandler.addEvent(evt);
        evt.isCorrelated = true;
				
        matchedEvents++;
				
        if (aggregateOp != null) {
          try {
            aggregateValue += aggregateOp.getFloat(evt_array);
          } catch (Exception e) {}
        }
				
        if (timeIntervalMode == SLIDE_WINDOW) {
          for (int i = matchedEvents - 2; i >= 0; i--) {
            if (evt_array.eventAt(i).timestamp < (evt.timestamp - timeInterval)) {
              PHandler.removeEvent(evt_array.eventAt(i));
						
		if (aggregateOp != null) {
		  EventList tmp_array = new EventList(evt_array.eventAt(i));
								
		  try {
		    aggregateValue -= aggregateOp.getFloat(tmp_array);
		  } catch (Exception e) {}
		}
						
		//shift event
		for (int j = i; j < matchedEvents - 1; j++) {
		  evt_array.setEventAt(evt_array.eventAt(j+1),j);
		}
				
		matchedEvents--;
	    }
          }
        }
				
        //reach the THRESHOLD level					
        comparisonOp = aggregateOp != null ? aggregateValue >= aggregateThreshold : matchedEvents == numEventsToMatch;
        if (comparisonOp != true || aggregateForwardOn == true) {
          //reach the FWD threshold
          comparisonOp = aggregateOp != null ? aggregateForwardOn == true : matchedEvents > numEventsToMatch;
          if (comparisonOp != true ) {
            if (ZCELogHandler.isEnabledDebug())
              ZCELogHandler.debug(className, "transition", "SM_MATCH", "SM" + "Threshold" + ":" + getRuleID(), new Integer(matchedEvents -1), new Integer(matchedEvents));
						
            evt_array.setEventAt(evt,matchedEvents -1);
						
            return null;
          } else {
            if (ZCELogHandler.isEnabledDebug())
              ZCELogHandler.debug(className, "transition", "SM_FWD", "SM" + "Threshold" + ":" + getRuleID());
							
            EventList tmp = responseArray(evt);
            //set the matchedEvents back to threshold
            matchedEvents = numEventsToMatch;
            return tmp;
          }
        } else {
          switch(triggerMode) {
            case ALL_EVENTS:
            case FIRST_EVENT:
            case LAST_EVENT: {
              if (ZCELogHandler.isEnabledDebug())
	        ZCELogHandler.debug(className, "transition", "SM_FIRE_1", "SM" + "Threshold" + ":" + getRuleID(), this.convertFwdMode());
								
              matchedEvents = 0;
              aggregateValue = 0;
              EventList ret = responseArray(evt);
				    
				    
              if (type == CLONE) {
                father.destroyClonedRule(this);
                matchedEvents = -1;
              } else
                reset();
				    
				    
              engine.removeWakeUp(this);
				    
              return ret;
            }
            case FORWARD_EVENTS:
              if (ZCELogHandler.isEnabledDebug())
	        ZCELogHandler.debug(className, "transition", "SM_FIRE_2", "SM" + "Threshold" + ":" + getRuleID());
					
              aggregateForwardOn = true;
              return null;
          }
        }
      } else {
        if (ZCELogHandler.isEnabledDebug())
          ZCELogHandler.debug(className, "transition", "SM_NOMATCH", "SM" + "Threshold" + ":" + getRuleID(), new Integer(matchedEvents));
      }
			
    }
		
    return null;
  }

  /**
  Resets the State Machine: clears the matches counter, the aggregate
  value and the forward flag, and drops the in-use event array.
  **/
  public void reset () {
    matchedEvents = 0;
    aggregateValue = 0;
    aggregateForwardOn = false;
		
    if (evt_array != null) {
      evt_array = null;
    }
  }

  private EventList responseArray(Event last_event) {
    EventList result = null;
		
    switch(triggerMode) {
      case ALL_EVENTS: 
				result = evt_array;
				evt_array = null;
				break;
      case FIRST_EVENT:
        int i = 1;
				
        try {
          for (;i < evt_array.size();i++)
            PHandler.removeEvent(evt_array.eventAt(i));
        } catch (Exception e) {
          if (ZCELogHandler.isEnabledDebug())
            ZCELogHandler.debug(className, "wakeup", "CANNOT_REMOVE_EVENT_FROM_PS", evt_array.eventAt(i), e);
        }
				
        result = new EventList(evt_array.eventAt(0));
        evt_array = null;			
        break;
      case LAST_EVENT:
        i = 0;
				
        try {
          for (i = 0;i < evt_array.size() - 1; i++)
	    PHandler.removeEvent(evt_array.eventAt(i));
        } catch (Exception e) {
	  if (ZCELogHandler.isEnabledDebug())
	    ZCELogHandler.debug(className, "wakeup", "CANNOT_REMOVE_EVENT_FROM_PS", evt_array.eventAt(i), e);
        }
				
        result = new EventList(last_event);
        evt_array = null;
        break;
      case FORWARD_EVENTS: 
        result = new EventList(last_event);
        break;
    }
		
    return result;
  }	

  public synchronized void wakeUp(Object arg) {
    long current_time = System.currentTimeMillis();

    if (timeIntervalMode == SLIDE_WINDOW) {
      for (int i = matchedEvents - 1; i >= 0; i--) {
        if (evt_array.eventAt(i).timestamp < (current_time - timeInterval)) {
	  try {
	    PHandler.removeEvent(evt_array.eventAt(i));
	  } catch (Exception e) {
	    if (ZCELogHandler.isEnabledDebug())
	      ZCELogHandler.debug(className, "wakeup", "CANNOT_REMOVE_EVENT_FROM_PS", evt_array.eventAt(i), e);
	  }
						
	  if (aggregateOp != null) {
	    EventList tmp_array = new EventList(evt_array.eventAt(i));
							
	    try {
	      aggregateValue -= aggregateOp.getFloat(tmp_array);
	    } catch (Exception e) { }
	  }
					
	  for (int j = i; j < matchedEvents - 1; j++)
	    evt_array.setEventAt(evt_array.eventAt(j+1),j);
					
	  matchedEvents--;
	}
      }
			
      if (type == CLONE && matchedEvents == 0) {
	father.destroyClonedRule(this);
	matchedEvents = -1;
				
	if (ZCELogHandler.isEnabledDebug())
	  ZCELogHandler.debug(className, "wakeup", "SM_TIMEOUT", "SM" + "Threshold" + ":" + getRuleID(), "reset");
      } else {
	engine.addWakeUp(timeInterval, this);
			
	if (ZCELogHandler.isEnabledDebug())
	  ZCELogHandler.debug(className, "wakeup", "SM_TIMEOUT", "SM" + "Threshold" + ":" + getRuleID(), "slide window and contiune");
      }
    } else {
      int i = 0;
			
      try {
	for (;i < evt_array.size(); i++)
	  PHandler.removeEvent(evt_array.eventAt(i));
      } catch (Exception e) {
        if (ZCELogHandler.isEnabledDebug())
	  ZCELogHandler.debug(className, "wakeup", "CANNOT_REMOVE_EVENT_FROM_PS", evt_array.eventAt(i), e);
      }

      if (ZCELogHandler.isEnabledDebug())
	ZCELogHandler.debug(className, "wakeup", "SM_TIMEOUT", "SM" + "Threshold" + ":" + getRuleID(), "reset");
			
      if (type == CLONE) {
	father.destroyClonedRule(this);
	matchedEvents = -1;
      } else {
	this.reset();
      }
    }
  }
	
  /**
  This method will flush the stored events references by
  sending them to the event processor.
  **/
  public void flush() {
    super.flush();
		
    if (evt_array != null) {
      try {
	eventProcessor.processEvents(evt_array);
      } catch (Exception e) {	
	if (ZCELogHandler.isEnabledTrace())
	  ZCELogHandler.trace_Exception(className, "flush", e);
      }
    }
  }

  private String convertFwdMode() {
    if (triggerMode == ALL_EVENTS) {
      return "all";
    } else if (triggerMode == FIRST_EVENT) {
      return "first";
    } else if (triggerMode == LAST_EVENT) {
      return "last";
    } else
      return "";
  }
}
