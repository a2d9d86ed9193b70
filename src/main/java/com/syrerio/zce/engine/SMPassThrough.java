/*
 * Correlates a sequence of events against the inherited predicates and, when every predicate is
 * matched before a scheduler timer expires, returns the collected events (all, first or last, by
 * triggerMode) for the engine to pass to the action. transition drives the state: the first
 * matching event is persisted, starts the timer and may instead be handed to a per-key clone. Each
 * later event is tried against the next predicate, or against any unmatched one when randomOrder
 * is set. If the timer fires first, wakeUp removes the persisted events and resets the rule, or
 * destroys it if it is a clone, so an incomplete sequence produces nothing.
 */
package com.syrerio.zce.engine;

import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;
import com.syrerio.zce.persistence.PHandler;

/**
* The sequence rule defines a correlation "state machine" that allows events to be correlated
* using the cloneable rules functions.
*/

public class SMPassThrough extends SMRule implements IWakeUp
{
    private static final String className = "com.syrerio.zce.engine.SMPassThrough";

	/**
	 * Selects what responseArray returns on a complete sequence: 1 returns all collected events, 2
	 * only the first, 3 only the last; any other value returns null.
	 */
	public int triggerMode;

	/**
	 * Delay passed to engine.addWakeUp when the first predicate matches; the rest of the sequence
	 * must arrive before it elapses.
	 */
	public int timeInterval;

	/**
	 * When true, events may satisfy the predicates in any order, tracked in ruleMatched; when
	 * false, the n-th matched event must satisfy predicates[n].
	 */
	public boolean randomOrder;

    /**
     * Count of predicates matched so far, from 0 to predicates.length; 0 means the rule waits for
     * a first event, and -1 marks a clone already completed or timed out.
     */
    public int matchedRules = 0;

	public long resetTime = 0;
    /**
     * Matched events in order, one slot per predicate; null whenever no sequence is in progress.
     */
    private EventList eventList = null;
    /**
     * Per-predicate flags for randomOrder mode, so each predicate is consumed by at most one
     * event.
     */
    private boolean []ruleMatched = null;

    /**
    * Returns true if this rule can be cloned in order to implement a cloneable rule.
    */

    public boolean isCloneable()
    {
        return true;
    }

	public EventList getEventList()
	{
		return eventList;
	}

    /** 
    * Called by the scheduler when the time interval expires.
    */

    public synchronized void wakeUp(Object o)
    {
        if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "wakeup", "SM_RESET",                                                        
                                                        "SMPassThrough:"
														+ getRuleID());
        // Declared outside the loop so the catch can log the event whose removal failed; removal
        // of the remaining events stops there.
        int i = 0;
        try
        {
            // The sequence did not complete in time, so its persisted events are discarded and
            // nothing reaches the action.
            for (i = 0; i < eventList.size(); i++)
            {
                PHandler.removeEvent(eventList.eventAt(i));
            }
        }
        catch (Exception e)
        {
            if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "wakeup",
                                                           "CANNOT_REMOVE_EVENT_FROM_PS", eventList.eventAt(i), e);
        }        
        // A clone leaves its father's children and is marked -1, so any event still reaching it is
        // forwarded to the father; an original rule returns to its initial state.
        if (type == CLONE)
        {
            father.destroyClonedRule(this);
            matchedRules = -1;
        }
        else
        {
            reset();
        }
    }
    
    /**
    * Evaluate this event for a match and return the event(s) that ought to be passed to the action method.
    * The actual invocation of the action method is left up to the rule engine
    */

    public synchronized EventList transition(Event e) throws Exception
    {
        if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_INIT",
                                                        "SMPassThrough:"
														+ getRuleID(), e.toString(), new Integer(matchedRules));

        if (matchedRules == -1)
        {
            // expired clone: hand the event back to the father rule
            father.processEvent(e);
            return null;
        }

        // First state: a fresh list is built and the event placed at slot 0 before evaluation,
        // since the predicates evaluate the list rather than the bare event.
        if (matchedRules == 0)
        {
            eventList = new EventList(predicates.length);
            eventList.setEventAt(e, matchedRules);
            ruleMatched = new boolean[predicates.length];
            boolean res = false;
            
            // In any-order mode the first predicate accepting the event is marked matched; at most
            // one predicate is consumed per event.
            if (randomOrder)
            {
                for (int i = 0; i < predicates.length; i++)
                {                
                    if (res = predicates[i].evaluate(eventList))
                    {
                        ruleMatched[i] = true;
                        break;
                    }
                }
            }
            else
            {               
                res = predicates[matchedRules].evaluate(eventList);
            }
            
            if (res)
            {
                // cloneRule returns a clone only for an original rule with cloning enabled; the
                // clone, registered under the key computed in processEvent, has already run this
                // event through its own transition.
                if (super.cloneRule(e) != null)
                {
                    /* A clone took over the event; reset this rule */
                    // a clone has taken over the event: keep this rule in its initial state
                    reset();
                    return null;
                }
                if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_MATCH",
                                                                "SMPassThrough:"
																+ getRuleID(), new Integer(0), new Integer(1));

                // Persist the event and flag it correlated, then start the timer that bounds the
                // rest of the sequence.
                PHandler.addEvent(e);
                e.isCorrelated = true;
                matchedRules++;
                eventList.setEventAt(e, 0);
		        engine.addWakeUp(timeInterval, this);
                return null;
            }
            else
            {
				if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_NOMATCH",
                                                                "SMPassThrough:"
																+ getRuleID(), new Integer(0));
                // The first predicate rejected the event, so no sequence starts and matchedRules
                // stays 0.
                eventList = null;
                return null;
            }
        }
        else
        {
            // The candidate is placed tentatively at the next slot so predicates can see it; it is
            // removed again if no predicate accepts it.
            eventList.setEventAt(e, matchedRules);            

            if (randomOrder)
            {
                // Example with three predicates, two already matched: an event accepted by the
                // remaining one raises matchedRules to 3, equal to predicates.length, and the
                // sequence fires.
                for (int i = 0; i < predicates.length; i++)
                {           
                    if (!ruleMatched[i] && predicates[i].evaluate(eventList))
                    {
                        PHandler.addEvent(e);
                        e.isCorrelated = true;
                        matchedRules++;
                        ruleMatched[i] = true;

                        if (matchedRules == predicates.length)
                        {
                            // The response must be taken before reset or clone teardown, because
                            // those paths clear eventList.
                            EventList elist = responseArray(e);

                            if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_FIRE_PT1",
                                                                            "SMPassThrough:" + getRuleID(), new Integer(i));

                            if (type == CLONE)
                            {
                                father.destroyClonedRule(this);
                                matchedRules = -1;
                            }
                            else
                            {
                                reset();
                            }
                            // Cancelling the timer keeps wakeUp from later removing events that
                            // have just been returned to the action.
                            engine.removeWakeUp(this);
                            return elist;
                        }
                        else
                        {
                            if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_MATCH",
                                                                            "SMPassThrough:" + getRuleID(), new Integer(matchedRules - 1), new Integer(matchedRules));
                            return null;
                        }
                    }
                }
                if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_NOMATCH",
                                                                "SMPassThrough:" + getRuleID(), new Integer(matchedRules));
                // No unmatched predicate accepted the event, so the tentative slot is dropped and
                // the state is unchanged.
                eventList.removeLast();
                return null;
            }
            else
            {
                // Sequential example with three predicates: A matches predicates[0] and starts the
                // timer, B fails predicates[1] and is dropped, C matches predicates[1], D matches
                // predicates[2] and the rule fires with A, C, D.
                if (predicates[matchedRules].evaluate(eventList))
                {
                    PHandler.addEvent(e);
                    e.isCorrelated = true;
                    matchedRules++;

                    if (matchedRules == predicates.length)
                    {
                        if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_FIRE_PT2",
                                                                        "SMPassThrough:" + getRuleID());
                        EventList elist = responseArray(e);

                        if (type == CLONE)
                        {
                            father.destroyClonedRule(this);
                            matchedRules = -1;
                        }
                        else
                        {
                            reset();
                        }
                        engine.removeWakeUp(this);
                        return elist;
                    }
                    else
                    {
                        if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_MATCH",
                                                                        "SMPassThrough:" + getRuleID(), new Integer(matchedRules - 1), new Integer(matchedRules));
                        return null;
                    }
                }
                else
                {
                    if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_NOMATCH",
                                                                    "SMPassThrough:" + getRuleID(), new Integer(matchedRules));
                    eventList.removeLast();
                    return null;
                }
            }
        }        
    }

    /**
     * Builds the list handed to the action on a complete sequence and clears eventList; modes 2
     * and 3 remove the discarded events from persistence, stopping and logging at the first
     * removal that fails.
     */
    private EventList responseArray(Event e)
    {
        EventList elist = null;

		
		switch(triggerMode)
		{
			case 1:
			{
				// The whole list is handed over and the field cleared, so the caller alone holds
				// it.
				elist = eventList;
				eventList = null;
				break;
            } 
            case 2:
            {
                /* We keep the first event and remove the rest */
                int i = 1;
                try
                {
                    for (; i < eventList.size(); i++)
                    {
                        PHandler.removeEvent(eventList.eventAt(i));
                    }
                }
                catch (Exception ex)
                {
                    if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "responseArray",
                                                                    "CANNOT_REMOVE_EVENT_FROM_PS", eventList.eventAt(i), ex);
                }
                elist = new EventList(eventList.eventAt(0));
				eventList = null;
				break;
            }
            case 3:
            {
                /* We keep the last event and remove the rest */

                int i = 0;
                try
                {
                    for (i = 0; i < eventList.size() - 1; i++)
                    {
                        PHandler.removeEvent(eventList.eventAt(i));
                    }
                }
                catch (Exception ex)
                {
                    if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "responseArray",
                                                                    "CANNOT_REMOVE_EVENT_FROM_PS", eventList.eventAt(i), ex);
                }
                // e is the event that completed the sequence, which is the last one collected.
                elist = new EventList(e);
                eventList = null;
                break;
            }
            // Unknown modes return null, so transition returns null and nothing is sent to the
            // action.
            default:
                break;
        }
        return elist;
	}

    /**
     * Returns the rule to its first state; ruleMatched is rebuilt only in randomOrder mode, the
     * only mode that reads it.
     */
    public void reset()
    {
        matchedRules = 0;

        if (eventList != null)
        {
            eventList = null;
        }

        if (randomOrder)
        {
            ruleMatched = new boolean[predicates.length];
            for (int i = 0; i < predicates.length; i++)
            {
                ruleMatched[i] = false;
            }
        }

    }

    /**
     * Flushes clones through the parent class, then passes any partially matched sequence of this
     * rule straight to the event processor; a processing failure is only traced.
     */
    public void flush()
    {
        super.flush();

        if (eventList != null)
        {
            try
            {
                eventProcessor.processEvents(eventList);
            }
            catch (Exception e)
            {
                if (ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Exception(className, "flush", e);
            }
        }
    }
}
