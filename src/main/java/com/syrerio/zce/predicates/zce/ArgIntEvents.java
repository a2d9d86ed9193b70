package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

/**
 * Integers of the clock and of the event list: the time now, the time
 * from the first event of the list to the last, both in milliseconds
 * as Event.timestamp, and the number of events.
 */
class ArgIntEvents extends Arg {

    public static final int TIME_NOW = 0;
    public static final int TIME_SPAN = 1;
    public static final int NUM_OF_EVENTS = 2;

    protected int type;

    // methods from Arg
    public int getNumberOfArgs() {
        return 0;
    }

    public int[] getChildrenType() {
        return new int[0];
    }

    public int getType() {
        return INTEGER;
    }

    public boolean isExtendable() {
        return false;
    }

    // constructors
    public ArgIntEvents(int type) {
        this.type = type;
    }

    // Arg implementation
    public long getInt(EventList events) {
        switch (type) {
            // Wall clock, so the same list gives a different value on each call.
            case TIME_NOW: return System.currentTimeMillis();
            // Needs a non-empty list; a single event gives 0, and list order decides the sign.
            case TIME_SPAN: return events.eventAt(events.size() - 1).timestamp - events.eventAt(0).timestamp;
            // Covers NUM_OF_EVENTS and any other type.
            default: return events.size();
        }
    }
}
