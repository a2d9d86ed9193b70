/*
 * Drops repeat events that match predicate 0 during a time window. The first match persists the
 * event, marks it correlated, returns it and schedules a wake-up after timeInterval; later matches
 * are only marked correlated. When the wake-up fires, a clone detaches from its father and
 * forwards further events to it, while a non-clone resets.
 */
package com.syrerio.zce.engine;

import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;
import com.syrerio.zce.persistence.PHandler;

/**<B>State machine duplicate removal</B>
 * simple rule.
 */

public class SMDuplicates extends SMRule implements IWakeUp {

	/** the name of the class for tracing */
	private final static String className = "com.syrerio.zce.engine.SMDuplicates";
	public int timeInterval = 0;
	/**
	 * 0 means waiting for a first match, 1 means the window is open, and -1 marks a clone whose
	 * window has expired.
	 */
	public int matchedEvents = 0;
	private EventList eventList = null;

	public boolean isCloneable() {
		return true;
	}

	public synchronized EventList transition(Event e) throws Exception {
		if (ZCELogHandler.isEnabledDebug())
			ZCELogHandler.debug(className, "transition", "SM_INIT", "SMDuplicates:" + getRuleID(), e.toString(), new Integer(matchedEvents));

		if (matchedEvents == -1 /* expired clone: hand the event back to the father rule */) {
			father.processEvent(e);

			return null;
		}

		eventList = new EventList(e);

		if (!predicates[0].evaluate(eventList)) {
			if (ZCELogHandler.isEnabledDebug()) {
				ZCELogHandler.debug(className, "transition", "SM_NOMATCH", "SMDuplicates:" + getRuleID(), new Integer(0));
			}

			eventList = null;

			return null;
		}

		if (matchedEvents == 0) {
			// clone the rule
			if (super.cloneRule(e) != null) {
				// a clone has taken over the event: keep this rule in its initial state
				reset();
				return null;
			}

			matchedEvents++;

			if (ZCELogHandler.isEnabledDebug()) {
				ZCELogHandler.debug(className, "transition", "SM_MATCH_4", "SMDuplicates:" + getRuleID(), new Integer(0), new Integer(1));
			}

			PHandler.addEvent(e);

			e.isCorrelated = true;

			// The wake-up ends the window; until then every matching event takes the else branch
			// below.
			engine.addWakeUp(timeInterval, this);

			return eventList;
		} else {
			if (ZCELogHandler.isEnabledDebug()) {
				ZCELogHandler.debug(className, "transition", "SM_MATCH_2", "SMDuplicates:" + getRuleID(), new Integer(0));
			}

			e.isCorrelated = true;

			eventList = null;

			return null;
		}
	}

	public void reset() {
		matchedEvents = 0;

		if (eventList != null) {
			eventList = null;
		}
	}

	public synchronized void wakeUp(Object data) {
		if (ZCELogHandler.isEnabledDebug())
			ZCELogHandler.debug(className, "wakeup", "SM_RESET", "SMDuplicates:" + getRuleID());

		if (type == CLONE) {
			father.destroyClonedRule(this);
			// Set after detaching so that any event still delivered here is passed to the father
			// at the top of transition.
			matchedEvents = -1;
		} else
			reset();
	}

}
