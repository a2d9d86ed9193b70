package com.syrerio.zce.actions.libs;

import com.syrerio.tec.event_delivery.TECEvent;
import com.syrerio.tec.event_delivery.correlator.EDOriginal;
import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.actions.DefaultActionHandler;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.persistence.PHandler;

import java.util.Enumeration;
import java.util.Hashtable;

/**
* Forwards one summary event for a list of events.
*/
public class TECSummary extends DefaultActionHandler {

	private static final String COPYRIGHT = 
		"Licensed Materials-Property of IBM, 5698-TEC\n\n" +
		"(C)Copyright IBM Corp 2002\n" +
		"(C)Copyright Tivoli Systems, an IBM Co 2002\n\n" +
		"All rights reserved\n\n" +
		"US Government Users Restricted Rights:\n" +
		"\tUse, duplication, or disclosure restricted\n" +
		"\tby GSA ADP Schedule Contract with IBM Corp";		

	private Hashtable args;

	/**
	* Builds a summary event from the last event of the list with the summed
	* repeat count, forwards it and removes the events from the store.
	*
	* @param list
	* @exception Exception
	*/
	public void processEvents ( EventList list ) throws Exception {

		long count = 0;
		Event event2send = null;
		Enumeration e = null;
		String l = "";

		if (list == null)
			return;

		// Type, labels and LCF location come from the last event; only lastRule comes from the
		// first.
		Event summarized = list.eventAt (list.size() - 1);
		summarized.getAllLabels();
		
		event2send = new Event();
		event2send.lastRule = list.eventAt (0).lastRule;

		// Events without repeat_count count as one, e.g. counts 3, none and 2 give 6.
		for (int i = 0; i < list.size(); i++) { 
			Event current = list.eventAt (i);
			if (current.hasAttribute ("repeat_count"))
				count+= current.getInt("repeat_count");
			else
				count++;
		}

		// create the repeat message
		event2send.type = summarized.type;
		e = summarized.getAllLabels();
		while (e.hasMoreElements()) { 
			l = (String)e.nextElement();
			// args is filled only by doParse, so doParse must run first. A label found in args
			// takes the parsed value instead, and a value of "-" leaves the label out.
			if (args.containsKey (l)) { 
				Object value = args.get (l);
				if (value != null && (!((String)value).equals ("-")))
					event2send.putItem(l, (String)value);
			} else { 
				event2send.putItem(l, summarized.getString (l));
			}
		} 
		
		// add the repeat count
		if (count > 1) {
			// Set only when the total exceeds one, so a single event without repeat_count gets no
			// such slot.
			event2send.putItem ("repeat_count", ""+count);
		}
		
		// build the TEC original of the event
		TECEvent tecev = new TECEvent();
		tecev.setClassName (event2send.type);
		// The slots mirror every label of the summary, repeat_count included.
		e = event2send.getAllLabels();
		while (e.hasMoreElements()) { 
			l = (String)e.nextElement();				
			tecev.setSlot ( l, event2send.getString (l));
		}		

		// The last event's original must be an EDOriginal or the cast throws.
		event2send.original = new EDOriginal (tecev.toString(true), 
			((EDOriginal)summarized.original).lcfLocation); 
		
		// forward the event
		forward(event2send);
				
		// remove the event
		PHandler.removeEvent_termAction(list);

	} // ----- end of processEvents -----

	/**
	* Processes the event as a list of one event.
	*
	* @param event
	* @exception Exception
	*/
	public void processEvent(Event event) throws Exception {
		// A single event gives a summary of one.
		processEvents(new EventList(event));
	} // ----- end of processEvent -----

	/**
	* Parses the "SET:label=value" statements; only the "msg" label is kept.
	*
	* @param rule
	* @param parameters
	* @exception ParserException
	*/
	public Object doParse(IRule rule, String parameters)
	throws ParserException {

		// ---------------------
		// -- initialize args --
		// ---------------------
		boolean 	iterate = true;
		String	 	label = null;
		String 		value = null;
		String 		remaining = parameters;
		int 		equalIdx;
		int 		nextSetIdx;
		// Each parse starts from an empty map, dropping earlier settings.
		args = new Hashtable();

		//
		// -- read parameters --
		//

		for (int setIdx=1; iterate; setIdx++) {

			if ((nextSetIdx = remaining.indexOf ("SET:")) == -1) {
				iterate=false;
				continue;
			}

			// Text before the first "SET:" is skipped; 4 is the length of "SET:".
			remaining = remaining.substring (nextSetIdx+4); // get substring after SET:

			// get the label
			if ((equalIdx = remaining.indexOf("=")) == -1) {
				// setIdx is the 1-based number of the SET statement.
				throw new ParserException(
				    setIdx, equalIdx, setIdx, remaining.length(), "ACTION_PARSER_ERROR", 
				    new Object[] {remaining}, null);
			}
			label = remaining.substring (0, equalIdx); 
			value = remaining.substring (equalIdx+1); // retrieve the item value
			if (value == null) { 
				throw new ParserException ( setIdx, equalIdx, setIdx, remaining.length(), 
				    "ACTION_PARSER_ERROR", 
				    new Object[] {remaining}, null);
			}

			nextSetIdx=value.indexOf ("SET:"); 
			if (nextSetIdx == -1) {
			    value = value.trim();
			    iterate = false;
			} else {
			    // remaining then starts at the next "SET:", so the next pass finds it at index 0.
			    // For "SET:msg=hi SET:x=1", msg becomes "hi" and x is read but dropped.
			    remaining = value.substring (nextSetIdx); // reading will continue with 
			    //a new set statement 
			    // -> save the remainings
			    value = value.substring (0, nextSetIdx).trim();
			}
			
			// Labels are not trimmed, so " msg" is not kept. A later msg replaces an earlier one.
			if (value.length() > 0 && label.equals ("msg")) { 
			    args.put (label, value);
			}
		}

		return this;
	} // ----- end of doParse -----

	public String toString () { 
		return ("Summary action "+ args + super.toString());
	}
} // ----- end of class TECSummary -----
