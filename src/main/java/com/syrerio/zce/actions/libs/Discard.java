/*
 * Ends processing for the events it receives: instead of forwarding them, each single event or
 * event list is passed to PHandler.removeEvent_termAction, which removes it through the
 * persistence layer. doParse accepts any action string and returns this same handler, so one
 * instance serves the rule.
 */
package com.syrerio.zce.actions.libs;

import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.actions.DefaultActionHandler;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.persistence.PHandler;

public class Discard extends DefaultActionHandler {
  public static String IBM_Copyright ( ) { return "(C) Copyright Example Vendor, 2002"; }

	/*-------------------------------------------------------------------*/
	/*  (processEvent) removes the event through the PHandler            */
	/*-------------------------------------------------------------------*/
	public void processEvent(Event event) throws Exception {
		// Nothing is forwarded after removal, so no processor after this handler sees the event.
		PHandler.removeEvent_termAction (event);
	}

	/*-------------------------------------------------------------------*/
	/*  (processEvents) removes the events through the PHandler          */
	/*-------------------------------------------------------------------*/
	public void processEvents(EventList events) throws Exception {
	  // The list form goes to the same PHandler method, so a list is removed in one call.
	  PHandler.removeEvent_termAction (events);
	}

	/*-------------------------------------------------------------------*/
	/*  doParse does not check the action string and returns this       */
	/*  handler.                                                         */
	/*-------------------------------------------------------------------*/
	public Object doParse (IRule parent, String paramSz) throws ParserException {
		return this;
	}
}
