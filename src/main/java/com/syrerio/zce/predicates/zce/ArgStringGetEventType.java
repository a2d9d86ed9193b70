package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

/**
 * The type of the current event, the last of the list
 */
class ArgStringGetEventType extends Arg {

    public int getNumberOfArgs() {
        return 0;
    }

    public int[] getChildrenType() {
        return new int[0];
    }

    public int getType() {
        return STRING;
    }

    public boolean isExtendable() {
        return false;
    }

    public String getString(EventList events) {
        // This reads the last event, so it requires a non-empty list, since index size() - 1 is
        // used.
        return events.eventAt(events.size() - 1).type;
    }
}
