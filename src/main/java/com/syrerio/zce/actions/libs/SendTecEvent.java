package com.syrerio.zce.actions.libs;

import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.actions.DefaultActionHandler;
import com.syrerio.zce.actions.TecEventUtil;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;

/**
* Forwards the events as TEC events.
*/
public class SendTecEvent extends DefaultActionHandler {

	private static final String COPYRIGHT =
	"Licensed Materials-Property of IBM, 5698-TEC\n\n" +
	"(C)Copyright IBM Corp 2002\n" +
	"(C)Copyright Tivoli Systems, an IBM Co 2002\n\n" +
	"All rights reserved\n\n" +
	"US Government Users Restricted Rights:\n" +
	"\tUse, duplication, or disclosure restricted\n" +
	"\tby GSA ADP Schedule Contract with IBM Corp";

	/**
	* Process events ...(IProcessor)
	*
	* @param list
	* @exception Exception
	*/
	public void processEvents(EventList list) throws Exception {
		// A null list forwards nothing; otherwise events are forwarded one call each, in list
		// order.
		if (list != null) {
			//
			// -- Process events in the list 1 by 1 --
			//
			for (int i = 0; i < list.size(); i++) 
				processEvent(list.eventAt(i));
		}
		return;
	} // ----- end of processEvents -----

	/**
	* Process an event ...(IProcessor)
	*
	* @param event
	* @exception Exception
	*/
	public void processEvent(Event event) throws Exception {
		// The same event is given as both the second and the third argument.
		TecEventUtil.forwardTecEvent (this, event, event);

	} // ----- end of processEvent -----


    //
    // -- IParser methods --
    //

	/**
	* Takes no parameters.
	*
	* @param rule
	* @param parameters
	* @exception ParserException
	*/
	public Object doParse(IRule rule, String parameters) throws ParserException {

		// No parameters are read, so any parameter text is ignored and no parsed object is
		// returned.
		return null;
	} // ----- end of doParse -----

}  // ----- end of class SendTecEvent -----
