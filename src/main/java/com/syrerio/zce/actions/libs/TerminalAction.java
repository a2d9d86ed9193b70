package com.syrerio.zce.actions.libs;

import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.actions.DefaultActionHandler;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.persistence.PHandler;

/**
 * Forwards the events and removes them from the store.
 * Forwards the events and removes them from the persistence
 *
 *@see IActionHandler
 **/

public class TerminalAction extends DefaultActionHandler {

	public static String IBM_Copyright() 
		{
			return "(C) Copyright International Business Machines Corporation, 2002"; 
		}

	/**
	 * Process event ...
	 * processEvent method.
	 * the event is forwarded, then removed from the persistence
	 *
	 * @param event
	 * @param event The event to be processed
	 * @exception Exception
	 */
	public void processEvent(Event event)
		throws Exception {
		// Forwarding happens before removal from the store.
		super.forward(event);
		//
		// -- Remove the event from store --
		//
		boolean b = event.currentEvent;
		// Removal runs with currentEvent false and counter 1. The old values are put back
		// afterwards, but not if the removal throws.
		event.currentEvent = false;
		int c = event.counter;
		event.counter = 1;
		PHandler.removeEvent_termAction(event);		
		
		event.currentEvent = b;
		event.counter = c;
	} // ----- end of processEvent -----

	// processEvents Method
	/**
	 * Process events ...
	 *
	 * @param list
	 * @exception Exception
	 */
	public void processEvents(EventList list)
		throws Exception {
		// The whole list is forwarded before any event is removed.
		super.forward(list);
		int size = list.size();
		//
		// -- Remove all events from store --
		//
		for (int i = 0; i < size; i++) {
			
			Event event = list.eventAt(i);
			boolean b = event.currentEvent;
			event.currentEvent = false;
			int c = event.counter;
			event.counter = 1;
						
			PHandler.removeEvent_termAction(list.eventAt(i));
			
			event.currentEvent = b;
			event.counter = c;

		} // ----- end of for -----
	} // ----- end of processEvents -----

	/**
	 * Takes no parameters.
	 *doparse method.
	 *the parameters are ignored
	 *
	 * @param _rule
	 * @param params
	 * @exception ParserException
	 */
	public Object doParse(IRule _rule, String params) throws ParserException {	
			
		// Parameters are ignored; the handler itself is the parse result.
		return this;
	}

} 
// ----- end of class TerminalAction -----
