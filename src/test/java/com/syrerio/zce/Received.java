package com.syrerio.zce;

import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's side of a correlator in the tests: collects what the
 * rules forward, each list as it came.
 */
public class Received extends Collected<Event> implements IEventProcessor {

	/**
	 * One entry per accepted call: the size of the list as it came. A refused call adds nothing.
	 */
	public final List<Integer> listSizes = new ArrayList<Integer>();
	/** number of calls that throw before the processor accepts */
	public int failures = 0;

	public static Event event(String type, String... items) {
		Event e = new Event();
		e.type = type;
		// Items are label and value pairs. With an odd count, the last label has no value and the
		// index runs past the array.
		for (int i = 0; i < items.length; i += 2)
			e.putItem(items[i], items[i + 1]);
		return e;
	}

	public synchronized void processEvent(Event e) throws Exception {
		processEvents(new EventList(e));
	}

	public synchronized void processEvents(EventList l) throws Exception {
		// Each pending failure refuses one call before anything is recorded, so a retry of the
		// same list is counted only once.
		if (failures > 0) {
			failures--;
			throw new Exception("not now");
		}
		listSizes.add(l.size());
		for (int i = 0; i < l.size(); i++)
			add(l.eventAt(i));
	}

	/** The values of a label in what came */
	public synchronized List<String> values(String label) throws Exception {
		List<String> values = new ArrayList<String>();
		for (Event e : events)
			values.add(e.hasAttribute(label) ? e.getString(label) : null);
		return values;
	}
}
