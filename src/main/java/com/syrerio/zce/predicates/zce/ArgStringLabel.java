/*
 * Reads a string attribute from an event by its label.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

class ArgStringLabel extends ArgLabel {

    public ArgStringLabel() {
        super(STRING);
    }

    public String getString(EventList events) {
        // getEvent counts index events back from the last one in the list.
        return getEvent(events).getString(label);
    }
}
