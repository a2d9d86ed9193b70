package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

/**
 * 
 * Extract a substring from within a string.
 * Takes three arguments: the base string, the start offset and the end
 * offset (exclusive). This allows extracting sub-section of the string
 * using an offset too.
 * 
 */
class ArgStringSubstring extends Arg {
	
	public int getNumberOfArgs() {
		return 3;
	}
		
	public int[] getChildrenType() {
		int[] tmp = { STRING, INTEGER, INTEGER };
		return tmp;
	}

	public int getType() {
		return STRING;
	}

	public boolean isExtendable() {
		return false;
	}

	public ArgStringSubstring() {
	}

	public String getString(EventList events) throws Exception {
		// Offsets are cast to int, and start must not exceed end or the length, else substring
		// throws. Example: ("events", 1, 4) gives "ven".
		return args[0].getString(events).substring((int) args[1].getInt(events), (int) args[2].getInt(events));
	}
}
