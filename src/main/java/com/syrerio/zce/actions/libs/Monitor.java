/*
 * Acts as a sink: both processing methods have empty bodies, so events and event lists are
 * accepted but neither forwarded, stored nor removed. doParse returns this same handler whatever
 * action string it gets.
 */
package com.syrerio.zce.actions.libs;

import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.IRule;
import com.syrerio.zce.actions.DefaultActionHandler;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;

/** 
 *  Action handler that ignores the events it receives.
 */
public class Monitor extends DefaultActionHandler {

   public static String IBM_Copyright ( ) { return "(C) Copyright Example Vendor, 2002"; }

	/*-------------------------------------------------------------------*/
	/*  (processEvents) does nothing                                     */
	/*-------------------------------------------------------------------*/
	public void processEvents(EventList eventList) throws Exception 
	{

	}

	/*-------------------------------------------------------------------*/
	/*  (processEvent) does nothing                                      */
	/*-------------------------------------------------------------------*/
	public void processEvent(Event event) throws Exception 
	{

	}
    
	/*-------------------------------------------------------------------*/
	/*  doParse does not check the action string and returns this       */
	/*  handler.                                                         */
	/*-------------------------------------------------------------------*/
	public Object doParse (IRule rule, String actionString) throws CorrelatorException 
	{
		// The action string is never read, so any parameters written with this action have no
		// effect.
		return this;
	}
	

	
}
