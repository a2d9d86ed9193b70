package com.syrerio.zce.persistence;

import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;

/** this class is responsible of handling the mechanism of persistence
  */

public class PHandler 
{
	/* the persistent store that record the events we process */
	private static IPersistentStore persistentStore = null;

	
	/** Tells the persistent store that a new event is being processed
	  *
	  * @param event the new event being processed
	  * @exception Exception if the persistent store cannot persist the event
	  */
	public static void addEvent(Event event) throws Exception
	{
		// increment the number of working copies
		event.counter = event.counter + 1;

		// Only the first working copy stores the original. A copy added later, or while the store
		// is off, just raises the count, so the store holds at most one entry per event.
		if (persistenceEnabled() && ! event.isPersisted && event.counter == 1)
		{ 
			persistentStore.addToPS(event.original);
			event.isPersisted = true;
		}
	}

	/** Tells the persistent store that the working copy of an event is about to
	  * be terminated by a rule
	  *
	  * @param event the event removed by the rule
	  * @exception Exception if the persistent store cannot un-persist the event
	  */
	public static void removeEvent_termRule(Event event) throws Exception
	{
		// we no longer deal with the current event
		event.currentEvent = false;

		// unpersist the event if necessary
		if (persistenceEnabled() && event.isPersisted && event.counter == 0) {
			// The count is not lowered here. The event leaves the store only if its copies have
			// already dropped to zero.
			persistentStore.removeFromPS(event.original);
			event.isPersisted = false;
		}
	}

	/** Tells the persistent store that the working copies of a list of events are
	  * about to be terminated by an action
	  *
	  * @param eventlist the list of events removed by the action
	  * @exception Exception if the persistent store cannot un-persist the events
	  */
	public static void removeEvent_termAction(EventList eventlist) throws Exception
	{
		for (int i = 0; i < eventlist.size(); i++)
		{
			Event e = eventlist.eventAt(i);
			removeEvent(e);
		}
	}

	/** Tells the persistent store that the working copy of an event is about to
	  * be terminated by an action
	  *
	  * @param event the event removed by the action
	  * @exception Exception if the persistent store cannot un-persist the event
	  */
	public static void removeEvent_termAction(Event event) throws Exception
	{
		removeEvent(event);
	}

	/** Tells the persistent store that the working copy of an event has been terminated
	  *
	  * @param event the event removed by the action
	  * @exception Exception if the persistent store cannot un-persist the event
	  */
	public static void removeEvent(Event event) throws Exception
	{
		// decrement the number of working copies
		event.counter = event.counter - 1;

		// unpersist the event if necessary
		if (persistenceEnabled() && event.isPersisted  && ! event.currentEvent && event.counter == 0)
		{
			// The event leaves the store only when its last copy ends and it is no longer current.
			// Until removeEvent_termRule clears currentEvent, it stays stored even at zero.
			persistentStore.removeFromPS(event.original);				
			event.isPersisted = false;
		}
	}

	/** Tells the persistent store to turn on
	  */
	public static void setOn()
	{
		if (persistenceEnabled())
			persistentStore.turnOn();
	}

	/** Tells the persistent store to turn off
	  */
	public static void setOff()
	{
		if (persistenceEnabled())
			persistentStore.turnOff();
	}

	/** Set the persistent store to handle the persistence from now on
	  * @param ps the persistent store implementation
	  */
	public static void init (IPersistentStore ps)
	{
		persistentStore = ps;
	}

	/** Tells the persistent store to clean the archive
	  */
	public static void clean()
	{
		if (persistenceEnabled())
			persistentStore.clean();
	}

	
	/** Tells whether we have a persistent store to record the events
	  * @return true if a persistent store is set and recording
	  */		
	private static boolean persistenceEnabled()
	{
		// With no store set, or the store off, every call skips the store and only the counters
		// and flags change.
		if (persistentStore != null && persistentStore.isOn()) return true;
		return false;
	}

}
