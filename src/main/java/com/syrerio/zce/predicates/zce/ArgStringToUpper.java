package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

/**
 * 
 * Argument for returning an upper case string from another (arg) string 
 * 
 */
class ArgStringToUpper extends Arg {
	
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

	public ArgStringToUpper() {
	}

	public String getString(EventList events) throws Exception {
		// This uses the default locale, and "ß" becomes "SS", so the result can be longer than the
		// input.
		return args[0].getString(events).toUpperCase();
	}
}
