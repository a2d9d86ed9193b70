/*
 * Float node whose value comes from a rule variable, evaluated against the event list.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.Variable;
import com.syrerio.zce.engine.EventList;

class ArgFloatVariable extends ArgVariable {

    Variable variable;

    public ArgFloatVariable() {
        super(FLOAT);
    }

    public void setVariable(Variable variable) {
        this.variable = variable;
    }

    /**
     * setVariable must be called first, as ArgFactory.getVariable does.
     */
    public float getFloat(EventList eventlist) throws Exception {
        return variable.getFloat(eventlist);
    }
}
