package com.syrerio.zce.predicates;

import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.IEngine;

import java.util.Set;

/**
  * This implementation always returns a predicate that returns true.
  */
public abstract class DefaultPredicateBuilder implements IPredicateBuilder {

    public static String IBM_Copyright =  "(C) Copyright International Business Machines Corporation, 2001";

    public void setEngine(IEngine engine) { }

    public IPredicate parsePredicate(IRule rule, String s) throws ParserException {
	return new IPredicate() { public boolean evaluate(EventList l) { return true; } };
    }

    public ICalculate parseCalculate(IRule rule, String s) throws ParserException {
	return new ICalculate() {
	    public boolean getBoolean(EventList l) { return true; }
	    public long getInt(EventList l) { return 0; }
	    public float getFloat(EventList l) { return 0; }
	    public String getString(EventList l) { return ""; }
	    public Set getSet(EventList l) { return null; }
	    public int getGenericType() { return -1; }
	};
    }

    public void setParameter(String n, Object obj) throws CorrelatorException { return; }
    public Object getParameter(String s) throws CorrelatorException { return null; } 
}
