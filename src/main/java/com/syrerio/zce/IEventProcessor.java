package com.syrerio.zce;

import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;

/**
 * Receiver of the events: rules, actions, the engine and the
 * applications that get what the rules forward.
 */
public interface IEventProcessor {

	/**
	 * Process a single event
	 */
	public void processEvent(Event e) throws Exception;

	/**
	 * Process a list of events
	 */
	public void processEvents(EventList l) throws Exception;
}
