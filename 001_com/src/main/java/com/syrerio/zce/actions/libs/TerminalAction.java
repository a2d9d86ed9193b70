package com.syrerio.zce.actions.libs;

import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.actions.DefaultActionHandler;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.persistence.PHandler;

/**
 * Forwards the events and removes them from the persistence
 *
 *@see IActionHandler
 **/
public class  TerminalAction extends DefaultActionHandler 
{

  public static String  IBM_Copyright(){ return "(C) Copyright International Business Machines Corporation, 2002";}

 /**
  * processEvent method.
  * the event is forwarded, then removed from the persistence
  * @param event The event to be processed
  **/
  public void processEvent(Event event) throws Exception
  {
   	super.forward(event);
	 boolean currentEvent=event.currentEvent;
	 event.currentEvent=false;
	 int currentCounter=event.counter;
	 event.counter=1;
  	  PHandler.removeEvent_termAction(event);
	  event.currentEvent=currentEvent;
	event.counter=currentCounter;
  }

  // processEvents Method	 
	 public void processEvents(EventList events)  throws Exception 
    	{
		super.forward(events);
		int len=events.size();
		for(int i=0;i<len;i++)
			{Event event = events.eventAt(i);
		boolean currentEvent=event.currentEvent;
		event.currentEvent=false;
		int currentCounter=event.counter;
		event.counter=1;
	  	PHandler.removeEvent_termAction(events.eventAt(i));
	        event.currentEvent=currentEvent;
	        event.counter=currentCounter;
		}
	}

	/**
         *doparse method.
  	 *the parameters are ignored
 	 **/
public Object doParse(IRule rule,String paramSz) throws ParserException
  {
    return this;
  }

  

}
