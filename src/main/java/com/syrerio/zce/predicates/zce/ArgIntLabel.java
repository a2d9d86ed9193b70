/*
 * Reads an integer attribute from an event by its label.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

class ArgIntLabel extends ArgLabel {

    public ArgIntLabel() {
        super(INTEGER);
    }

    public long getInt(EventList events) {
        // getEvent picks the event index positions back from the last one in the list.
        return getEvent(events).getInt(label).longValue();
    }
}
