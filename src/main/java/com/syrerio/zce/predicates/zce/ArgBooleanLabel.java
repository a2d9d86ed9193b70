/*
 * Boolean label node that reads its label from the event at the node's resolved position.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

class ArgBooleanLabel extends ArgLabel {

    public ArgBooleanLabel() {
        super(BOOLEAN);
    }
    
    public boolean getBoolean(EventList events) {
        int actualIndex = getActualIndex(events.size());
        // An out-of-range position gives false here, whereas the float and IP address labels throw
        // NoSuchLabelException.
        if (actualIndex < 0) {
            return false;
        }
        return events.eventAt(actualIndex).getBoolean(label);
    }


}
