/*
 * Reads an integer set attribute from an event by its label.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

class ArgIntSetLabel extends ArgLabel {

    public ArgIntSetLabel() {
        super(INTSET);
    }

    public IntSet getIntSet(EventList events) {
        // Throws NoSuchLabelException when the list has too few events for the index.
        return getEvent(events).getIntSet(label);
    }
}
