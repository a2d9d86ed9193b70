/*
 * Turns a heartbeat event that has timed out into a new E2O_HEARTBEAT_FAILURE event. doParse keeps
 * the rule's interval in seconds, and processEvents passes each event to processEvent.
 * processEvent copies the hostname, builds a message and sets a severity, then forwards and stores
 * the new event and hands the source to removeEvent_termAction. Until doParse sees an SMHeartBeat
 * rule, timeOutValue stays 0 and the message reports 0 seconds.
 */
package com.syrerio.zce.actions.libs;

import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.IRule;
import com.syrerio.zce.actions.DefaultActionHandler;
import com.syrerio.zce.actions.TecEventUtil;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.SMHeartBeat;
import com.syrerio.zce.persistence.PHandler;

/**
 * The ConvertE2O_HB_to_Timout action handler.
 * When the heartbeat is not received within the SMHeartBeat time interval,
 * this action will generate a SCE timeout event.  
 * 
 */

public class ConvertE2O_HB_to_Timout extends DefaultActionHandler implements ITecEventAttributes{

	/**
	 * The value is wrapped in single quotes; the loop in processEvent strips them for the message
	 * text.
	 */
	private final String DEFAULT_HOSTNAME = "'hostname missing'";
	private int timeOutValue = 0;
	
	public Object doParse(IRule irule, String s)
			throws CorrelatorException 
   {
		if (irule instanceof SMHeartBeat)
		{
			SMHeartBeat curHeartBeatRule = (SMHeartBeat) irule;
			
			this.timeOutValue = curHeartBeatRule.timeInterval;
			
			//current heartbeat time interval is in milliseconds. Change it to seconds.
			timeOutValue /= 1000;
		}
			
		return null;
   }	
	
	public void processEvents(EventList eventlist) throws Exception 
	{	
		if(eventlist != null)
		{
			for(int i=0; i < eventlist.size(); i++)
			{
				try
				{
					processEvent(eventlist.eventAt(i));
				}
				catch (Exception x)
				{
					// A failing event is printed and skipped, so the rest of the list is still
					// processed.
					x.printStackTrace();
				}
			}
		}
	}
	
	public void processEvent(Event e) throws Exception 
	{
		
		Event newEvent = new Event();
		String hostname = this.DEFAULT_HOSTNAME;
		String lfaname = null;
		boolean fatalUpgrade = false;
		
		// A null source still yields a CRITICAL failure event with the default hostname.
		if(e != null)
		{
			if(e.hasAttribute("hostname"))
				hostname = e.getString("hostname");
			
			//upgrades the severity to FATAL if the event carries a probe_arg slot
			if(e.hasAttribute("probe_arg"))
				fatalUpgrade = true;
		}
		
		newEvent.type = "E2O_HEARTBEAT_FAILURE";
		newEvent.putItem("hostname", hostname);
		newEvent.putItem("origin","SCE");			
		
		SMIEventUtility.addHandlingServerSlot(newEvent);
		// The UUID is hashed from the event's text at this point, so msg and severity, added
		// below, don't affect it.
		SMIEventUtility.addUUIDSlot(newEvent);
		
		StringBuffer sb = new StringBuffer(hostname);                                                           
		// Removes every quote. The i-- re-checks the character that shifts into position i, so
		// "'web01'" becomes "web01".
		for (int i = 0; i < sb.length();i++) 
		{                                                          
			if(sb.charAt(i) == '\'')
				sb.deleteCharAt(i--);                                  
		}
		
		String curMsg = new StringBuffer("'Heartbeat Timeout : Have not received heartbeat from host ")
						.append(sb)
						.append(" in ")
						.append(this.timeOutValue)
						.append(" seconds.'").toString();
		
		newEvent.putItem("msg", curMsg);
		
		if(fatalUpgrade)
			newEvent.putItem("severity", "FATAL");
		else
			newEvent.putItem("severity", "CRITICAL");
		
		TecEventUtil.forwardTecEvent(this, newEvent, e);	
		PHandler.addEvent(newEvent);
		PHandler.removeEvent_termAction(e);
	}
	
	
}
