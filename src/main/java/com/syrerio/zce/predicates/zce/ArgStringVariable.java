package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.Variable;
import com.syrerio.zce.engine.EventList;

/**
 * 
 * Argument for holding the Variable object which is capable of providing a string
 * value.
 * 
 */
class ArgStringVariable extends ArgVariable {
	
	Variable	variable;
	
	public ArgStringVariable() {
		super(STRING);
	}
	
	public void setVariable(Variable variable) {
		this.variable = variable;
	}
	
	public String getString(EventList events) throws Exception {
		// setVariable must be called before evaluation; a null variable throws
		// NullPointerException here.
		return this.variable.getString(events);
	}
}
