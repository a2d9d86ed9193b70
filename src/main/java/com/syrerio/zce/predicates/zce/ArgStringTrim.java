package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

/**
 * 
 * Argument to perform a trim on a String value, removing leading and
 * trailing spaces and linefeeds etc.
 * 
 */
class ArgStringTrim extends Arg {
	
	public int getNumberOfArgs() {
		return 1;
	}
		
	public int[] getChildrenType() {
		int[] tmp = { STRING };
		return tmp;
	}
	
	public int getType() {
		return STRING;
	}
	
	public boolean isExtendable() {
		return false;
	}
	
	public ArgStringTrim() {
	}
	
	public String getString(EventList events) throws Exception {
		// Only characters up to U+0020 are removed at either end; other Unicode whitespace such as
		// no-break space stays.
		return args[0].getString(events).trim();
	}
}
