/*
 * Lower-cases the string produced by its single child.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

/**
 * 
 * Argument for returning a lower case String from another String
 * 
 */
class ArgStringToLower extends Arg {
	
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

	public ArgStringToLower() {
	}

	public String getString(EventList events) throws Exception {
		// toLowerCase() without a Locale uses the JVM default locale, so results for some
		// characters depend on that setting.
		return args[0].getString(events).toLowerCase();
	}
}
