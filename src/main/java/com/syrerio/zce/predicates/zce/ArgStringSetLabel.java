package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;
import com.syrerio.zce.engine.StringSet;

/**
 * 
 * Argument for a set label, a set of string values, that has a value populated 
 * from a point in the event list
 * 
 */
class ArgStringSetLabel extends ArgLabel {
	
	public ArgStringSetLabel() {
		super(STRINGSET);
	}
	
	public StringSet getStringSet(EventList events) {
		int actualIndex = getActualIndex(events.size());
		// A negative index is reported as a missing label, which the comparison and membership
		// args turn into false.
		if (actualIndex < 0) {
			throw new NoSuchLabelException(this, this.label);
		}
		return events.eventAt(actualIndex).getStringSet(label);
	}
	
}
