package com.syrerio.zce.engine;

import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;
import com.syrerio.zce.persistence.PHandler;

//
//Collector rule.<P>
//After a first event matches the predicate, the following events that keep
//the predicate true are collected.<P>
//When the time interval expires, all collected events are sent to the next
//processor<p>
//
/**<B>State machine collector</B>
 * simple rule.
 */
public class SMCollector extends SMRule implements IWakeUp {

    /** the name of the class for tracing */
    private static final String className = "com.syrerio.zce.engine.SMCollector";

    // The event windows has a timeInterval
    public int timeInterval = 0;
    // Number of events collected by the collector
    public int matchedEvents = 0;
    /**
     * Holds the kept events in arrival order. While collecting, its length equals matchedEvents;
     * it is null when idle.
     */
    private EventList eventList = null;

    private int initial_eventListCapacity = 2;
    private int increment_eventListCapacity = 2;

    /**
     * Returns the collected events.
     * 
     * @return returns the EventsList collected.
     */
    public EventList getEventList() {
	return eventList;
    }

    public boolean isCloneable() {
        return true;
    }

    /**
     * SM_INIT<BR>
     * Arrives an event.<P>
     * 
     * SM_MATCH<BR>
     * The first event matches the predicate, it is stored and the timer is
     * started <P>
     * 
     * SM_NOMATCH<BR>
     * The first event doesn't match the predicate, it is dropped <P>
     * 
     * SM_MATCH_3<BR>
     * A following event keeps the predicate true over the collected events, it
     * is stored <P>
     * 
     * @param e:
     *            :Event to be correlated.
     * @return always null
     */
    public synchronized EventList transition(Event e) throws Exception {
        // matchedEvents is -1 for a clone that has timed out, 0 while idle, and otherwise the
        // number of collected events.
        if (ZCELogHandler.isEnabledDebug())
            ZCELogHandler.debug(className, "transition", "SM_INIT",
                    "SMCollector:" + getRuleID(), e.toString(), new Integer(
                            matchedEvents));

        // This clone has already timed out: the event goes to the father
        // rule.
        if (matchedEvents == -1) {
            // send the event to upstream
            father.processEvent(e);
            return null;
        }

        // Test if SMCollector is in state 0, i.e. no events in the list yet.
        if (matchedEvents == 0) {
            // A fresh list per window; the first event is tested alone at index 0.
            eventList = new EventList(initial_eventListCapacity);
            eventList.setEventAt(e, 0);
            // The first event matches the predicate.
            if (predicates[0].evaluate(eventList)) {
                // A clone takes over the event
                if (super.cloneRule(e) != null) {
                    // A clone now owns this window, so this rule stays idle, waiting for the next
                    // first event.
                    reset();
                    return null;
                }

                if (ZCELogHandler.isEnabledDebug())
                    ZCELogHandler.debug(className, "transition", "SM_MATCH",
                            "SMCollector:" + getRuleID(), new Integer(0),
                            new Integer(1));
                // persistent storage
                PHandler.addEvent(e);
                e.isCorrelated = true;

                // Now, collector listen all the events that arrives just after
                // this first match.
                matchedEvents++;

                // Now I have to add the timer to wakeup
                engine.addWakeUp(timeInterval, this);
                // Always null: collected events leave only through timeout, as one list.
                return null;
            }

            else {
                if (ZCELogHandler.isEnabledDebug())
                    ZCELogHandler.debug(className, "transition", "SM_NOMATCH",
                            "SMCollector:" + getRuleID(), new Integer(0));
                eventList = null;
            }
        } else {
            // Add the event to the vector.
            eventList.setEventAt(e, matchedEvents);
            // Keep the event only if the predicate still holds over the
            // collected events.
            if (predicates[0].evaluate(eventList)) {
                // EventsList match predicate.
                if (ZCELogHandler.isEnabledDebug())
                    ZCELogHandler.debug(className, "transition", "SM_MATCH_3",
                            "SMCollector:" + getRuleID(), new Integer(1));
                // persistent storage
                PHandler.addEvent(e);
                e.isCorrelated = true;

                // A failing event is removed again, so the list keeps only events for which the
                // predicate held over the whole set.
                matchedEvents += 1;
            } else
                eventList.removeLast();
        }
        return null;
    }

    /**
     * Resets the events list.<BR>
     * 
     * 
     */
    public void reset() {
        matchedEvents = 0;
        if (eventList != null) {
            eventList = null;
        }
    }

    /**
     * Flushes the rule; a cloned collector times out immediately.<BR>
     * 
     * 
     */
    public void flush() {
        super.flush();
        if (type == CLONE)
            timeout();
    }

    /**
     * Implementation of Interface IWakeUp:
     * 
     * SM_RESET_1<P> The collected events are sent upstream in an array, then
     * the collector is reset (or destroyed if it is a clone).
     * 
     * 
     */
    public void wakeUp(Object data) {
        timeout();
    }

    private synchronized void timeout() {
        EventList result = eventList;
        if (ZCELogHandler.isEnabledDebug())
            ZCELogHandler.debug(className, "transition", "SM_RESET_1",
                    "SMCollector:" + getRuleID());

        try {
            // An exception here is only traced, so the destroy or reset below still runs.
            eventProcessor.processEvents(result);
        } catch (Exception e) {
            if (ZCELogHandler.isEnabledTrace())
                ZCELogHandler.trace_Exception(className, "timeout", e);
        }

        if (type == CLONE) {
            // Remember ... the father manage the clone rules.
            father.destroyClonedRule(this);
            // -1 after destroy makes any event still routed here go to the father.
            matchedEvents = -1;
        } else {
            reset();
        }
    }
}
