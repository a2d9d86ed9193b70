/*
 * Turns a log-file-adapter heartbeat event that has timed out into an E2O_LFA_HEARTBEAT_FAILURE
 * event. doParse stores the SMHeartBeat interval in seconds, and processEvents passes each event
 * to processEvent, printing failures and moving on. processEvent copies hostname and lfaname from
 * the source, falling back to defaults, then adds handling-server and UUID slots. It builds a
 * message, forwards and stores the new event, and hands the source to removeEvent_termAction.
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
 * The ConvertE2O_LFAHB_to_LFATimout action handler.
 * When the lfa heartbeat is not received within the SMHeartBeat time interval,
 * this action will generate a SCE timeout event.  
 * 
 */

public class ConvertE2O_LFAHB_to_LFATimout extends DefaultActionHandler implements ITecEventAttributes{
	
	private final String DEFAULT_HOSTNAME = "'hostname missing'";
	private final String DEFAULT_LFANAME = "unknown";
	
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
					x.printStackTrace();
				}
			}
		}
	}
	
	public void processEvent(Event e) throws Exception 
	{
		
		Event newEvent = new Event();
		String hostname = this.DEFAULT_HOSTNAME;
		String lfaname = this.DEFAULT_LFANAME;
		
		// With a null source, both defaults are used.
		if(e != null)
		{
			if(e.hasAttribute("hostname"))
				hostname = e.getString("hostname");
			
			if(e.hasAttribute("lfaname"))
				lfaname = e.getString("lfaname");
		}
		
		newEvent.type = "E2O_LFA_HEARTBEAT_FAILURE";
		newEvent.putItem("hostname", hostname);
		newEvent.putItem("origin","SCE");
		// lfaname starts as "unknown", so it is null only if getString returns null for an lfaname
		// slot.
		if(lfaname!=null){
			newEvent.putItem("lfaname",lfaname);
			// This replaces the "SCE" origin set above.
			newEvent.putItem("origin",lfaname);
		}
		SMIEventUtility.addHandlingServerSlot(newEvent);
		SMIEventUtility.addUUIDSlot(newEvent);
		
		String curMsg = new StringBuffer("'LFA Heartbeat Timeout : Have not received LFA heartbeat from host ")
						.append(hostname.replace("'", ""))
						.append(" in ")
						.append(this.timeOutValue)
						.append(" seconds through ")
						.append(lfaname)
						.append(" LFA.'").toString();
		
		newEvent.putItem("msg", curMsg);
		newEvent.putItem("severity", "CRITICAL");
		
		TecEventUtil.forwardTecEvent(this, newEvent, e);
		PHandler.addEvent(newEvent);
		PHandler.removeEvent_termAction(e);
	}
	
	
}
