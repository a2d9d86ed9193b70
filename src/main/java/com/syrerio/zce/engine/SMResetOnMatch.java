/*
 * Tracks the same predicate sequence as a pass-through rule but inverts the outcome: a sequence
 * completed before the timer expires is silently cancelled, and only an incomplete one reaches the
 * action. transition persists the first matching event, starts the timer and may hand the event to
 * a per-key clone; later events are tried against the next predicate, or any unmatched one in
 * randomOrder mode. On a complete match every persisted event is removed, the timer cancelled, and
 * the rule reset or, for a clone, destroyed. When the timer fires, wakeUp calls timeout, which
 * passes the collected events (all, first or last, by triggerMode) to the event processor and then
 * resets or destroys the rule.
 */
package com.syrerio.zce.engine;

import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;
import com.syrerio.zce.persistence.PHandler;

/**
* The sequence rule defines a correlation "state machine" that allows events to be correlated
* using the cloneable rules functions.
*/

public class SMResetOnMatch extends SMRule implements IWakeUp
{
    private static final String className = "com.syrerio.zce.engine.SMResetOnMatch";

	/**
	 * Chooses what timeout sends to the action: 1 all collected events, 2 the first, 3 the last;
	 * other values yield null.
	 */
	public int triggerMode;

	/**
	 * Delay given to engine.addWakeUp at the first match; if it elapses before the sequence
	 * completes, timeout runs.
	 */
	public long timeInterval = 0;

	public boolean randomOrder = false;

    /**
     * Predicates matched so far; 0 waits for a first event and -1 marks a clone that has finished.
     */
    public int matchedRules = 0;
    
    /**
     * Flags used only in randomOrder mode, so each predicate is satisfied by at most one event.
     */
    private boolean [] ruleMatched = null;
    /**
     * Matched events, one slot per predicate, kept until a complete match discards them or timeout
     * hands them on.
     */
    private EventList eventList = null;
    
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
    * Evaluate this event for a match. A complete match resets the rule; events are only
    * passed to the action when the time interval expires.
    */

    public synchronized EventList transition(Event e) throws Exception
    {
        if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_INIT",
                                                        "SMResetOnMatch:" + getRuleID(), e.toString(), new Integer(matchedRules));

        if (matchedRules == -1)
        {
            // expired clone: hand the event back to the father rule
            father.processEvent(e);
            return null;
        }

        // The event goes into slot 0 before evaluation because the predicates evaluate the list.
        if (matchedRules == 0)
        {            
            eventList = new EventList(predicates.length);
            eventList.setEventAt(e, matchedRules);
            ruleMatched = new boolean[predicates.length];

            boolean res = false;
            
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
                // A non-null result means a clone registered under the key from processEvent has
                // already consumed this event.
                if (super.cloneRule(e) != null)
                {
                    /* A clone took over the event; reset this rule */
                    // a clone has taken over the event: keep this rule in its initial state
                    reset();
                    return null;
                }
                if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_MATCH",
                                                                "SMResetOnMatch:" + getRuleID(), new Integer(0), new Integer(1));

                 // Persist and mark the first event, then arm the timer; control then falls
                 // through to the final return null.
                 PHandler.addEvent(e);
                 e.isCorrelated = true;
                 matchedRules++;
                 /* Store those events that match the sequence */
                eventList.setEventAt(e, 0);
                engine.addWakeUp(timeInterval, this);
            }
            else
            {
		        if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_NOMATCH",
                                                                "SMResetOnMatch:" + getRuleID(), new Integer(0));
                // The first predicate rejected the event, so no sequence starts.
                eventList = null;
                return null;                
            }
        }
        else
        {
            // Placed tentatively so predicates can inspect it; removed below when nothing accepts
            // it.
            eventList.setEventAt(e, matchedRules);

            if (randomOrder)
            {
                // The first still unmatched predicate that accepts the event consumes it; one
                // event never advances more than one predicate.
                for (int i = 0; i < predicates.length; i++)
                {
                    if (!ruleMatched[i] && predicates[i].evaluate(eventList))
                    {
                        PHandler.addEvent(e);
                        e.isCorrelated = true;
                        matchedRules++;
                        ruleMatched[i] = true;

                    // A complete match inside the time window cancels the sequence; the removals
                    // below are not caught, so a persistence failure propagates out of transition
                    // before the reset.
                    if (matchedRules == predicates.length)
                    {                        
                        /* We found a match, we should remove all the events that correspond
                           to the sequence */
                        for (int j = 0; j < eventList.size(); j++)
                        {
                            PHandler.removeEvent(eventList.eventAt(j));
                        }
                        if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_RESET_RM1",
                                                                        "SMResetOnMatch:" + getRuleID(), new Integer(i));
                        // A finished clone leaves its father's children and forwards later events
                        // to the father; an original rule starts over.
                        if (type == CLONE)
                        {
                            father.destroyClonedRule(this);
                            matchedRules = -1;
                        }
                        else
                        {
                            reset();
                        }
                        // Cancelling the timer keeps timeout from later sending this cancelled
                        // sequence to the action.
                        engine.removeWakeUp(this);
                        return null;
                    }
                    else
                    {
                        if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_MATCH",
                                                                        "SMResetOnMatch:" + getRuleID(), new Integer(matchedRules - 1), new Integer(matchedRules));
                        return null;
                    }
                }
                }
                if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_NOMATCH",
                                                                "SMResetOnMatch:" + getRuleID(), new Integer(matchedRules));
                eventList.removeLast();
                return null;                
            }
            else
            {
                // Sequential example with two predicates: A matches predicates[0] and arms the
                // timer; if B matches predicates[1] before it fires, both are removed and nothing
                // is sent, otherwise timeout sends A.
                if (predicates[matchedRules].evaluate(eventList))
                {
                    PHandler.addEvent(e);
                    e.isCorrelated = true;
                    matchedRules++;

                    if (matchedRules == predicates.length)
                    {                        
                        if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_RESET_RM2",
                                                                        "SMResetOnMatch:" + getRuleID());
                        /* We found a match, we should remove all the events that correspond
                           to the sequence */
                        for (int i = 0; i < eventList.size(); i++)
                        {
                            PHandler.removeEvent(eventList.eventAt(i));
                        }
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
                        return null;
                    }
                    else
                    {                        
                        return null;
                    }
                }
                else
                {
                    if (ZCELogHandler.isEnabledDebug()) ZCELogHandler.debug(className, "transition", "SM_MATCH",
                                                                    "SMResetOnMatch:" + getRuleID(), new Integer(matchedRules - 1), new Integer(matchedRules));
                    // The tentative slot is dropped, leaving matchedRules unchanged.
                    eventList.removeLast();
                    return null;                    
                }
            }
        }
        // Reached only after a first-state match, which has no early return of its own.
        return null;
    }
    
    /**
     * Flushes clones via the parent class; a clone additionally times out at once, sending
     * whatever it collected and destroying itself.
     */
    public synchronized void flush()
    {
        super.flush();
        if (type == CLONE)
        {
            timeout();
        }
    }

    /**
     * Back to the first state; ruleMatched is recreated only when randomOrder is set.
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
    * Called by the scheduler when the time interval expires.
    */

    public void wakeUp(Object o)
    {
        // Goes through the synchronized timeout, which hands the collected events on.
        timeout();
    }

    /**
     * Builds the list sent to the action and clears eventList; modes 2 and 3 first remove the
     * discarded events from persistence, stopping and logging at the first failure.
     */
    private EventList responseArray()
    {
        EventList elist = null;
		
		switch(triggerMode)
		{
		   case 1:
			{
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
                    // Removes every event but the last, which is the one kept in the response.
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

                elist = new EventList(eventList.eventAt(eventList.size() - 1));
                eventList = null;
                break;                
            }
            default:
                break;
        }
        return elist;
    }

    /**
    * Passes the collected events to the actions and resets or destroys this rule
    */

    private synchronized void timeout()
    {
        // responseArray must run before reset, since reset clears eventList.
        EventList elist = responseArray();
        try
        {
            eventProcessor.processEvents(elist);
        }
        catch (Exception e)
        {
            // A failing action is only traced; the rule is still reset or destroyed below.
            if (ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Exception(className, "timeout", e);
        }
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
   
    
}
