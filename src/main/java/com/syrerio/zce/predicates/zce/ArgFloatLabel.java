/*
 * Float label node that reads its label from the event at the node's resolved position.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;

class ArgFloatLabel extends ArgLabel {

    public ArgFloatLabel() {
        super(FLOAT);
    }

    public float getFloat(EventList events) {
        int actualIndex = getActualIndex(events.size());
        // The exception lets an enclosing ArgBooleanCalculation turn the whole expression into
        // false.
        if (actualIndex < 0) {
            throw new NoSuchLabelException(this, label);
        }
        return events.eventAt(actualIndex).getFloat(label);
    }
}
