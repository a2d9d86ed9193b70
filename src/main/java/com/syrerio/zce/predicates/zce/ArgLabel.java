package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;

/**
 * An attribute of an event, read by its label. The event is the current
 * one, the last of the list, or the one index events before it.
 */
public abstract class ArgLabel extends ArgLeaf {

    private int index = 0;

    public ArgLabel(int type) {
        super(type);
    }

    public void setIndex(int i) {
        index = i;
    }

    /**
     * @return the position of the event in a list of that size,
     * negative if the list is too short
     */
    protected int getActualIndex(int listSize) {
        // The index counts back from the last event: for size 5, index 0 gives 4, index 2 gives 2,
        // index 5 gives -1.
        return listSize - 1 - index;
    }

    /**
     * @return the event of the label in the list
     * @throws NoSuchLabelException if the list is too short
     */
    protected Event getEvent(EventList events) {
        int actualIndex = getActualIndex(events.size());
        // The exception carries this node and its label; the comparison nodes turn it into false.
        if (actualIndex < 0) {
            throw new NoSuchLabelException(this, label);
        }
        return events.eventAt(actualIndex);
    }
}
