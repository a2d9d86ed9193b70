/*
 * Supplies an abstract predicate builder whose parsing never fails and ignores both the rule and
 * the text it is given. The engine and parameter setters discard their input, and every parameter
 * lookup yields null. parsePredicate and parseCalculate each build a fresh anonymous object with
 * fixed answers that ignore the event list, so evaluating it never depends on any events.
 */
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
abstract public class DefaultPredicateBuilder implements IPredicateBuilder {
    public static String IBM_Copyright = "(C) Copyright Example Company, 2001";

    public DefaultPredicateBuilder() {
        super();
    }

    public void setEngine(IEngine engine) {}

    /**
     * Discards both the key and the data, and throws nothing, so a stored value can never be read
     * back through getParameter.
     */
    public void setParameter(String key, Object data) throws CorrelatorException {}

    /**
     * Returns null for every key, including keys just passed to setParameter.
     */
    public Object getParameter(String key) throws CorrelatorException {
        return null;
    }

    /**
     * Never throws ParserException, even for empty or malformed predicate text.
     */
    public IPredicate parsePredicate(IRule rule, String predText) throws ParserException {

        return new IPredicate() {
                public boolean evaluate(EventList eventList) {
                    return true;
                }
            };
    }

    /**
     * Every getter of the returned calculation gives a fixed constant whatever the events, e.g.
     * getInt is always 0 and getBoolean always true.
     */
    public ICalculate parseCalculate(IRule rule, String calculateText) throws ParserException {
        return new ICalculate() {
                public boolean getBoolean(EventList eventList) {
                    return true;
                }

                public long getInt(EventList eventList) {
                    return 0;
                }

                public float getFloat(EventList eventList) {
                    return (float)0.0;
                }

                public String getString(EventList eventList) {
                    return ""; //$NON-NLS-1$
                }

                // Callers receive null rather than an empty set, so they must check for null
                // before iterating.
                public Set getSet(EventList eventList) {
                    return null;
                }

                public int getGenericType() {
                    return -1;
                }
            };
    }
}
