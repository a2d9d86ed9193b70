package com.syrerio.zce.predicates;

import com.syrerio.zce.engine.EventList;

/**
 * A rule's condition on a list of events
 */
public interface IPredicate {

	/**
	 * True when the condition holds for the list; may throw any Exception.
	 */
	public boolean evaluate(EventList events) throws Exception;
}
