package com.syrerio.zce.engine;

import com.syrerio.zce.persistence.PHandler;

public class MatchRule extends Rule {

	/**
	 * Process the arrived event<BR>
	 * The event is sent to the next action list if it points out the conditions.
	 * 
	 * @param e:
	 *            Event to be processed.
	 */
	public void processEvent(Event e) throws Exception {
		EventList events = new EventList(e);
		// Only the first predicate is evaluated; with no added predicate it is the default, which
		// accepts every event.
		if (predicates[0].evaluate(events)) {
			// persistent storage
			PHandler.addEvent(e);
			e.isCorrelated = true;
			eventProcessor.processEvent(e);
		}
	}

	/**
	 * Same than previous for an list of event<BR>
	 * 
	 * @param events:
	 *            Array of events to be processed.
	 */
	public void processEvents(EventList events) throws Exception {
		if (predicates[0].evaluate(events))
			eventProcessor.processEvents(events);
	}
}
