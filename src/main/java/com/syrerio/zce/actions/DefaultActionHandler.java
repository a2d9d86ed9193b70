/*
 * Holds the event processors an action hands its results to, keeping one processor in a single
 * slot and moving to a Hashtable keyed by id only when a second is added. Subclasses call forward
 * to pass an event or event list on: the single processor gets everything, while in table mode the
 * processor is picked by the rule ID of the event's last rule. The two storage modes are
 * exclusive, so every method checks the single slot first.
 */
package com.syrerio.zce.actions;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IEventSender;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is mainly intented to be the base class from which all the default implementation of the
 * <code>IAction</code> interface shall derive.<br>
 * Derived classes could need to move some inputs to some output of the correlation engine.<br>
 * The handling of the <code>EventProcessor</code> is then already handled.<br>
 * Hence in most case, the methods of this interfaces are simply calling the methods of this class.<br>
 *
 */
public abstract class DefaultActionHandler implements IAction {
	// attributes
	public static String IBM_Copyright() { return "(C) Copyright International Business Machines Corporation, 2001"; };
	protected Hashtable eventProcessors = null;
	protected IEventProcessor aloneEventProcessor = null;
	protected String aloneEventProcessorId = null;
	
	
	/**
	 * The first processor fills the single slot; a second one moves the slot's entry into a new
	 * table, clears the slot, then joins the table.
	 */
	public void addEventProcessor(IEventProcessor eventProcessor, String id) {
		if(eventProcessors == null && aloneEventProcessorId == null) {
			aloneEventProcessor = eventProcessor;
			aloneEventProcessorId = id;	
			return;
		}
		else if(eventProcessors == null) {
			eventProcessors = new Hashtable();
			eventProcessors.put(aloneEventProcessorId, aloneEventProcessor);
			aloneEventProcessorId = null;
			aloneEventProcessor = null;
		}
		eventProcessors.put(id, eventProcessor);
	}
	

	public IEventProcessor removeEventProcessor(String id) {
		IEventProcessor ret = null;
		
		// A null id also clears the single slot, and an IEventSender there is told to drop that id
		// before it is returned.
		if(id==null || id.equals(aloneEventProcessorId)) {
			if(aloneEventProcessor instanceof IEventSender) 
				((IEventSender)aloneEventProcessor).removeEventProcessor(id);
			ret = aloneEventProcessor; 
			aloneEventProcessorId = null;
			aloneEventProcessor = null;
			return ret;
		}

		// With no table and no match in the slot, nothing is registered under this id, so null is
		// returned.
		if(eventProcessors == null) return null;
		Object o = eventProcessors.get(id);
		if(o != null && o instanceof IEventSender) {
			((IEventSender)o).removeEventProcessor(id);
			IEventSender es = (IEventSender)eventProcessors.remove(id);
			if(es != null)	
				es.removeEventProcessor(id);
			ret = (IEventProcessor)es;
		}
		else ret = (IEventProcessor)eventProcessors.remove(id);
		
		return ret;
	}
	
	/**
	 * Returns null, not an empty array, when nothing has been added.
	 */
	public IEventProcessor[] getEventProcessor() {
		if(aloneEventProcessor != null) 
			return new IEventProcessor[] {aloneEventProcessor};
		else if(eventProcessors == null)
			return null;
		return (IEventProcessor[])eventProcessors.values().toArray(new IEventProcessor[0]);
	}
	
	
	protected String banner() {
		return "[DefaultEventSenderHandler: "+getClass().getName()+"("+hashCode()+")]";
	}
	
	protected void forward(Event event) throws Exception {
		if(aloneEventProcessor != null)
			aloneEventProcessor.processEvent(event);
		else if(eventProcessors != null) {
			// In table mode the id given to addEventProcessor must equal the rule ID, or the event
			// is silently dropped.
			Object o = eventProcessors.get(event.lastRule.getRuleID()); 
			if(o != null) ((IEventProcessor)o).processEvent(event);
		}
	}
	
	protected void forward(EventList events) throws Exception {
		if(aloneEventProcessor != null)
			aloneEventProcessor.processEvents(events);
		else if(eventProcessors != null) {
			// The whole list is routed by its first event, so all events are assumed to share that
			// rule.
			Object o = eventProcessors.get(events.eventAt(0).lastRule.getRuleID()); 
			if(o != null) ((IEventProcessor)o).processEvents(events);
		}
	}
	
	public String toString() {
		String ret =  banner()+" eventProcessors:\n";
		if(aloneEventProcessor != null) {
			ret += aloneEventProcessorId+":"+aloneEventProcessor.hashCode();
		}
		else if(eventProcessors != null) {
			Enumeration e = eventProcessors.keys();
			Object o;
			while(e.hasMoreElements()) {
				o = e.nextElement();
				ret += "\t"+o+":"+eventProcessors.get(o).hashCode()+"\n";
			}
		}
		return ret;
	}
}
