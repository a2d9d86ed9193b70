/*
 * Tests whether a string child is a member of a string-set child, giving a boolean.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;
import com.syrerio.zce.engine.StringSet;

/**
 * 
 * Argument for set membership for a (single valued) string from a set (of string values).
 * 
 */
class ArgStringSetMembership extends Arg {
	
	public int getNumberOfArgs() {
		return 2;
	}
	
	public int[] getChildrenType() {
		int[] tmp = { STRING, STRINGSET };
		return tmp;
	}

	public int getType() {
		return BOOLEAN;
	}
	
	public boolean isExtendable() {
		return false;
	}
	
	public ArgStringSetMembership() {
	}
	
	/**
	 * The set (second child) is evaluated before the string (first child); if either raises
	 * NoSuchLabelException, the result is false.
	 */
	public boolean getBoolean(EventList events) throws Exception {
		try {
			StringSet a1 = args[1].getStringSet(events);
			String a0 = args[0].getString(events);
			return a1.hasMember(a0);
		} catch(NoSuchLabelException e) {
			return false;
		}
	}
}
