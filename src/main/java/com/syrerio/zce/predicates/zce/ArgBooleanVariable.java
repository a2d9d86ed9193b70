/*
 * Boolean node whose value comes from a rule variable, evaluated against the event list.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.Variable;
import com.syrerio.zce.engine.EventList;

class ArgBooleanVariable extends ArgVariable {

    Variable variable;

    public ArgBooleanVariable() {
        super(BOOLEAN);
    }

    public void setVariable(Variable variable) {
        this.variable = variable;
    }

    /**
     * setVariable must be called first. ArgFactory.getVariable does this when it builds the node.
     */
    public boolean getBoolean(EventList eventlist) throws Exception {
        return variable.getBoolean(eventlist);
    }
}
