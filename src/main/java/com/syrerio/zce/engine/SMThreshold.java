package com.syrerio.zce.engine;

import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;
import com.syrerio.zce.persistence.PHandler;
import com.syrerio.zce.predicates.ICalculate;

/**
SMThreshold represents the ZCE:Threshold functionality.
 *   A Threshold rule raises the correlation when a given number of events
 *   (or an aggregated value of them) satisfy a given condition.
 *   
 *   There are following dimensions for the threshold rules
 *   -TriggerMode:
 *    Supported trigger modes are 
 *    -1- ALL_EVENTS: When the number of events that have been matched 
 *        reaches the given number of events required,  the outcome events 
 *        are all the events that have been matched so far
 * 
 *    -2- FIRST_EVENT: When the number of events that have been matched 
 *        reaches the given number of events required, the first matched 
 *        event will be forwarded.
 *  
 *    -3- LAST_EVENT: When the number of events that have been matched 
 *        reaches the given number of events required,  the last event that 
 *        causes the transition will be forwarded.
 *  
 *    -4- FORWARD_EVENTS: When the threshold has been reached, the events 
 *        that arrive afterwards are forwarded one by one.
 *
 *    -Time dimension:
 *     Time interval: The period to evaluate only the events that have
 *     arrived during this time.
 *
 *     Time Interval mode: Supported modes are
 *     FIXED_WINDOW and SLIDE_WINDOW
 *
 *     -1- FIXED_WINDOW: In this mode, if the first event arrives at T, 
 *         then only the events that arrive during the period from T
 *         to T+Time interval will be evaluated. 
 *
 *     -2- SLIDE_WINDOW: In this mode, when a new event E arrives, the 
 *         events in the event list that are older than E's timestamp 
 *         minus the time interval are dropped.
 *
 *     -Threshold value: A numeric value that this rule compares the 
 *      predicate to.
 *      
 *     -Aggregation operation (optional): An operation on the input events.
 *      This operation is applied on the new arrived events. The result of 
 *      this operation is then aggregated into the previous results. The 
 *      final aggregated value is compared with a given threshold. 
 *  
@see SMRule
 *****************************************************************************/
public class SMThreshold extends SMRule implements IWakeUp {
	
	// Class Name
	private static final String className = "com.syrerio.zce.engine.SMThreshold";
	
	/**
	 * Trigger modes stored in triggerMode. When the threshold is reached with any other value,
	 * transition returns null and keeps its state.
	 */
	public static final int ALL_EVENTS = 1;    // returns an Eventlist containing all the events that contributed to this SM moving to a 'STATUS_TRUE' state.
	public static final int FIRST_EVENT = 2;   // the first matched event is returned alone
	public static final int LAST_EVENT = 3;    // the last event that causes the rule to return a value of STATUS_TRUE is returned alone
	public static final int FORWARD_EVENTS = 4;    // events after the threshold are forwarded one by one
	public int triggerMode;
	
	public static final int FIXED_WINDOW = 1;
	public static final int SLIDE_WINDOW = 2;
	public int timeIntervalMode;
	/**
	 * Milliseconds. Used as the wake-up delay and, in SLIDE_WINDOW, as the allowed age of a held
	 * event relative to a newer timestamp.
	 */
	public int timeInterval = 0;
	
	public int numEventsToMatch;
	public float aggregateValue = (float) 0.0;
	/**
	 * Number of held events, which sit in eventList slots 0..matchedEvents-1. 0 means no list is
	 * held; -1 marks a clone that fired or timed out and now hands every event to its father.
	 */
	public int matchedEvents = 0;
	public float aggregateThreshold = (float) 0.0;
	/**
	 * Set once the threshold is reached in FORWARD_EVENTS mode; only reset() clears it.
	 */
	private boolean aggregateForwardOn = false;
	private ICalculate aggregateOp = null; // (Operator used to aggregate the matched events)
	private EventList eventList = null;
	private boolean comparisonOp = false;   // when compare (op)aggregateValue with threshold value
	
	
	/**
	 * Only used for debug logging; FORWARD_EVENTS and unknown modes give an empty string.
	 */
	private String convertFwdMode() {
		
		if(triggerMode==ALL_EVENTS) 
			return "all";
		else if(triggerMode==FIRST_EVENT)
			return "first";
		else if(triggerMode==LAST_EVENT)
			return "last";
		else
			return "";

	} //** END convertFwdMode method
	
	
	public boolean isCloneable() {
		return true;
	}
	
	
	public EventList getEventList() {
		return eventList;
	}
	
	
	public void setAggregate(ICalculate aggr) {
		aggregateOp = aggr;
	}
	
	
	public ICalculate getAggregate() {
		return aggregateOp;
	}
	
	
	public void setThresholdValue(int thresh) {
		numEventsToMatch = thresh;
	}
	
	
	public void setThresholdValue(float thresh) {
		aggregateThreshold = thresh;
	}
	
	
	/**
	 * This method will perform the rules transition
	 * in the state machine.
	 * 
	 * @param e - the event to analyse
	 * 
	 * @throws Exception
	 **/
	public synchronized EventList transition(Event e) throws Exception {

		if (ZCELogHandler.isEnabledDebug())
			ZCELogHandler.debug(className,"transition", "SM_INIT", "SMThreshold:"+getRuleID(), e.toString(), new Integer(matchedEvents));

		// Must stay first: a finished clone no longer has a list to evaluate.
		if(matchedEvents == -1) { //In case of a cloned rule AND after the Threshold logic was satisfied
			// new events are forwarded straight through the father rule
			father.processEvent(e);
			return null;
		}

		if(matchedEvents == 0) {  // the first event to make the transition to the next state
			
			// One slot more than the count needed, so the candidate can sit after the held events
			// while the predicate decides. With numEventsToMatch 3 there are 4 slots; in count
			// mode the fourth holds each forwarded event.
			eventList = new EventList(numEventsToMatch + 1);
			eventList.setEventAt(e, matchedEvents);
			// The predicate sees the whole list, with the new event as its last element.
			if(!predicates[0].evaluate(eventList)) {	// The new event does not make the transition.
				if (ZCELogHandler.isEnabledDebug())
					ZCELogHandler.debug(className,"transition", "SM_NOMATCH", "SMThreshold:"+getRuleID(), new Integer(0));
				eventList = null;
				return null;
			}
			else { // This is the first event to make that transition

				// When cloneRule returns non-null the event belongs to the clone, and this rule
				// goes back to waiting for a first event.
				if(super.cloneRule(e) != null) {  // a clone takes over this event
					
					reset();  // this rule itself starts over
					
					return null;
				} else {
					if (ZCELogHandler.isEnabledDebug())
						ZCELogHandler.debug(className,"transition", "SM_MATCH", "SMThreshold:"+getRuleID(), new Integer(0), new Integer(1));
				}

				// An event is persisted only once it is held, and removed again when dropped or
				// not forwarded.
				PHandler.addEvent(e);
				
				e.isCorrelated = true;
				
				matchedEvents ++;		
			}
			
			//-----
			//- Ensure that the newly added Event 2 the list did not violate any aggregation logic
			//-----
			if(aggregateOp != null) {	// Aggregate op is provided.
				try {
					// The aggregate is computed over the whole list and added to the running
					// total. A failing operation leaves the total unchanged.
					aggregateValue += aggregateOp.getFloat(eventList);
				} catch (Exception ex) {
				}
			}

			//reach the THRESHOLD level
			if(aggregateOp != null)	// Aggregate op is provided.
				comparisonOp = (aggregateValue >= aggregateThreshold);
			else
				// We have number of events that has been matched so far.
				comparisonOp = (matchedEvents == numEventsToMatch);
			
			
			//-----
			//- Ensure Only Newly Added Event 2 the list was qualified 2 be the only one that rised the correlation
			//-----
			if (!comparisonOp || aggregateForwardOn) {		// we did not meet the threshold OR we are already forwarding

				// The only place the timer is armed. In FIXED_WINDOW the wake-up therefore comes
				// timeInterval after the first held event; later matches schedule nothing.
				engine.addWakeUp(timeInterval, this);
				
				return null;
			}
			
			// Here we did meet the threshold //
			switch (triggerMode) {
			case ALL_EVENTS:
			case FIRST_EVENT:
			case LAST_EVENT:
				
				if (ZCELogHandler.isEnabledDebug())
					ZCELogHandler.debug(className,"transition", "SM_FIRE_1", "SMThreshold:"+getRuleID(), convertFwdMode());

				// Counters are cleared before responseArray hands over or drops the list.
				matchedEvents = 0;
				aggregateValue = (float) 0.0;					

				//now processing the trigger mode
				EventList retList = responseArray(e);
				
				// A fired clone stays alive only as a pass-through to its father (see the -1 check
				// above).
				if(type==CLONE) {  // a cloned rule is destroyed and forwards all new incoming events from now on
					father.destroyClonedRule(this);
					matchedEvents= -1;
				} else {
					reset();
				}
				return retList;
			case FORWARD_EVENTS:

				if (ZCELogHandler.isEnabledDebug())
					ZCELogHandler.debug(className,"transition", "SM_FIRE_2", "SMThreshold:"+getRuleID());
				
				// The list is kept so that later matches can be forwarded one by one.
				aggregateForwardOn = true;
				
				engine.addWakeUp(timeInterval, this);
				
				return null;
			default:
				return null;
			}  //end switch

		} else { // this not 1st event (ie. 2nd and higher matches to qualify for the Threshold correlation)
			// Check if this event should go in the list or pushed out
			// or we have reached the threshold. 

			eventList.setEventAt(e, matchedEvents);

			// On no match the candidate leaves the list, so slots 0..matchedEvents-1 hold only
			// matched events.
			if(!predicates[0].evaluate(eventList)) {	// The new event does not make the transition.
				if (ZCELogHandler.isEnabledDebug())
					ZCELogHandler.debug(className,"transition", "SM_NOMATCH", "SMThreshold:"+getRuleID(), new Integer(matchedEvents));

				eventList.removeLast();
				return null;
			}	

			PHandler.addEvent(e);
			
			e.isCorrelated = true;
			
			matchedEvents ++;
			
			//-----
			//- Ensure that the newly added Event 2 the list did not violate any aggregation logic
			//-----
			if (aggregateOp != null) {	// Aggregate op is provided.
				try {
					aggregateValue += aggregateOp.getFloat(eventList);
				} catch (Exception ex) {
				}
			}

			if(timeIntervalMode == SLIDE_WINDOW) {	// drop the events that fell out of the window relative to the new event

				// Starts at matchedEvents-2 to skip the new event. Scanning downward keeps the
				// indexes still to visit valid while later entries shift left. With 4 held, slots
				// 2, 1 and 0 are checked.
				for (int evIndex = matchedEvents - 2; evIndex >=0 ; evIndex--) {
					if(eventList.eventAt(evIndex).timestamp < (e.timestamp - timeInterval)) { // time expired, remove this event
						
						PHandler.removeEvent(eventList.eventAt(evIndex));
						
						if (aggregateOp != null) {	// Aggregate op is provided.
							EventList temp_eventList = new EventList(eventList.eventAt(evIndex));
							try {
								aggregateValue -= aggregateOp.getFloat(temp_eventList);
							} catch (Exception ex) {
							}
						}
						//shift event
						for (int j = evIndex; j < matchedEvents - 1; j++)
							eventList.setEventAt(eventList.eventAt(j+1), j);
						eventList.removeLast();
						
						matchedEvents--;
					}
				}
			}
			
			//-----
			//- Ensure Only Newly Added Event 2 the list was qualified 2 be the only one that rised the correlation
			//-----
			//reach the THRESHOLD level
			if(aggregateOp != null)	// Aggregate op is provided.
				comparisonOp = (aggregateValue >= aggregateThreshold);
			else
				// We have number of events that has been matched so far.
				comparisonOp = (matchedEvents == numEventsToMatch);

			// A second test decides forwarding. With an aggregate only the flag counts; without
			// one, a count above numEventsToMatch means the threshold was already passed. With
			// numEventsToMatch 3 the fourth match gives 4 > 3, is forwarded, and the count drops
			// back to 3.
			if (!comparisonOp || aggregateForwardOn) { //we have not reached the Threshold, or we are already forwarding
				//reach the FWD threshold
				if(aggregateOp != null)
					comparisonOp = aggregateForwardOn; 
				else
					comparisonOp = matchedEvents > numEventsToMatch;

				if(comparisonOp == true) { // the threshold was already passed: forward this event
					if (ZCELogHandler.isEnabledDebug())
						ZCELogHandler.debug(className,"transition", "SM_FWD", "SMThreshold:"+getRuleID());

					// The forwarded event is not held.
					matchedEvents--;
					// The forwarded event is not held: count and list return to the held events
					// before the reply is built.
					eventList.removeLast();
					EventList retList = responseArray(e);
					return retList;

				} else { // (matchedEvents < numEventsToMatch) OR ((matchedEvents == numEventsToMatch) AND (aggregateValue < aggregateThreshold))
					if (ZCELogHandler.isEnabledDebug())
						ZCELogHandler.debug(className,"transition", "SM_MATCH", "SMThreshold:"+getRuleID(), new Integer(matchedEvents - 1), new Integer(matchedEvents));
					eventList.setEventAt(e, matchedEvents - 1);

					return null;	// This event is not the trigger of this SM.
				}
			}

			// Here we did reach the threshold
			switch (triggerMode) {
			case ALL_EVENTS:
			case FIRST_EVENT:
			case LAST_EVENT:
				
				if (ZCELogHandler.isEnabledDebug())
					ZCELogHandler.debug(className,"transition", "SM_FIRE_1", "SMThreshold:"+getRuleID(), convertFwdMode());

				matchedEvents = 0;
				aggregateValue = (float) 0.0;			

				//now processing the trigger mode
				EventList retList = responseArray(e);
				if(type==CLONE) { // a cloned rule is destroyed and forwards all new incoming events from now on
					father.destroyClonedRule(this);
					matchedEvents= -1;
				} else {
					reset();
				}
				// Cancels the pending timer so the rule is not reset again by a stale wake-up.
				engine.removeWakeUp(this);
				return retList;
			case FORWARD_EVENTS:
				
				if (ZCELogHandler.isEnabledDebug())
					ZCELogHandler.debug(className,"transition", "SM_FIRE_2", "SMThreshold:"+getRuleID());
				
				// Unlike the first-event path, no new wake-up is scheduled here.
				aggregateForwardOn = true;

				return null;
			}  //end switch	


		} // END if(matchedEvents == 0)
		
		// Reached when the threshold is met with an unknown trigger mode.
		return null;
	
	} //** END transition method
	
	
	/**
	Resets the State Machine: clears the matches counter, the aggregate
	value and the forward flag, and drops the in-use event array.
	**/
	public void reset() {
		matchedEvents = 0; 
		aggregateValue = (float) 0.0;
		aggregateForwardOn = false;
		if(eventList !=null) {
			eventList = null;
		}
	} //** END reset method
	
	
	/**
	 * Builds the returned list for the trigger mode. Events that are not returned are removed from
	 * persistence, and eventList is released in every mode except FORWARD_EVENTS.
	 */
	private EventList responseArray(Event e) {

		//aggregation can cause event lost, it's up to user to tune event flood control parameters
	      
	    int i = 0;
	    
		EventList result = null;
	      
	    switch (triggerMode) {
		case ALL_EVENTS:
			result = eventList;
			
			eventList = null;
			break;
		case FIRST_EVENT:       
			// only the first event is forwarded so all other events are removed from persistence
			try {
				// Starts at 1 so the returned first event stays persisted. A failure stops removal
				// at index i and is only logged.
				for(i=1; i<eventList.size(); i++) {
					PHandler.removeEvent(eventList.eventAt(i));
				}
				
			} catch (Exception ex) {
				if (ZCELogHandler.isEnabledDebug())	
					ZCELogHandler.debug(className,"wakeup","CANNOT_REMOVE_EVENT_FROM_PS", eventList.eventAt(i), ex);
			}
			
			result = new EventList(eventList.eventAt(0));

			eventList = null;
			break;
		
		case LAST_EVENT:
			// it must be the event that causes the SM to return STATUS_TRUE so all other may be discarded.
			i=0; 

			try {
				// Stops before the last slot, which holds e, the event returned.
				for(i=0; i<eventList.size()-1; i++) {
					PHandler.removeEvent(eventList.eventAt(i));
				}

			} catch (Exception ex) {
				if (ZCELogHandler.isEnabledDebug())
					ZCELogHandler.debug(className,"wakeup","CANNOT_REMOVE_EVENT_FROM_PS", eventList.eventAt(i), ex);
			}
			
			result = new EventList(e);

			eventList = null;
			break;
		
		case FORWARD_EVENTS:
			// only the current event is returned
			result = new EventList(e);
			break;
		}  //end switch
	     
		return result;

	}  //** END responseArray method
	
	  
	public synchronized void wakeUp(Object info) {

		// Wall-clock time is compared directly against event timestamps, both in milliseconds.
		long currentTime = System.currentTimeMillis();
		
		if(timeIntervalMode==SLIDE_WINDOW) {

			// Downward scan, so shifting later entries left never skips an unchecked one.
			for (int i = matchedEvents-1; i >=0 ; i--) {
				if(eventList.eventAt(i).timestamp < (currentTime - timeInterval)) { // time expired, remove this event
					
					try {
						PHandler.removeEvent(eventList.eventAt(i));
					} catch (Exception ex) {
						if (ZCELogHandler.isEnabledDebug())
							ZCELogHandler.debug(className,"wakeup","CANNOT_REMOVE_EVENT_FROM_PS", eventList.eventAt(i), ex);
					}
					if (aggregateOp != null) {	// Aggregate op is provided.
						EventList temp_eventList = new EventList(eventList.eventAt(i));
						try {
							aggregateValue -= aggregateOp.getFloat(temp_eventList);
						} catch (Exception ex) {
						}
					}
					for(int j = i; j < matchedEvents - 1; j++)
						eventList.setEventAt(eventList.eventAt(j+1), j);
					eventList.removeLast();
					
					matchedEvents--;
				}
			}
		
	 		// An emptied clone is destroyed and becomes a pass-through.
	 		if(type==CLONE && matchedEvents == 0) {  // an emptied cloned rule is destroyed
	 			father.destroyClonedRule(this);
				matchedEvents= -1;
				if (ZCELogHandler.isEnabledDebug())
					ZCELogHandler.debug(className,"wakeup", "SM_TIMEOUT", "SMThreshold:" + getRuleID(), "reset");
			} else {
				// A non-clone rule stays scheduled every timeInterval, even when it holds nothing.
				if(matchedEvents == 0)	// an emptied rule starts over
					reset();
				// we need to wakeup in another timeInterval (SLIDE_WINDOW only)
				engine.addWakeUp(timeInterval, this);
				
				if (ZCELogHandler.isEnabledDebug())
					ZCELogHandler.debug(className,"wakeup", "SM_TIMEOUT", "SMThreshold:" + getRuleID(), "slide window and contiune");
			}
			
		} else { //for non SLIDE_WINDOW
			
			  // FIXED_WINDOW expiry drops every held event at once, whether or not the threshold
			  // was reached.
			  int i=0;
			  // time interval expired, remove the list of events
				try {
					for(i=0; i<eventList.size(); i++) {
						PHandler.removeEvent(eventList.eventAt(i));
					}
				} catch (Exception ex) {
					if (ZCELogHandler.isEnabledDebug())
						ZCELogHandler.debug(className,"wakeup", "CANNOT_REMOVE_EVENT_FROM_PS", eventList.eventAt(i), ex);
				}

				if (ZCELogHandler.isEnabledDebug())
					ZCELogHandler.debug(className,"wakeup", "SM_TIMEOUT", "SMThreshold:"+getRuleID(), "reset");
				
				if(type==CLONE) {  // destroy the cloned rule as it's time has been exceeded
					father.destroyClonedRule(this);
					
					matchedEvents= -1;
				} else {
					reset();
				}
		} //end if
		
	} //** END wakeup method
	
	
	/**
	This method will flush the stored events references by
	sending them to the event processor.
	**/
	public void flush() {
		
		// Held events go to the event processor; a failure is traced, not rethrown.
		super.flush();		
		if(eventList != null) {
			try {
				eventProcessor.processEvents(eventList);
			} catch (Exception ex) {
				if (ZCELogHandler.isEnabledTrace())
					ZCELogHandler.trace_Exception(className,"flush",ex);
			}
		}
		
	} //** END flush method
	
}  //** END SMThreshold subclass
