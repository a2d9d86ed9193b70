/*
 * String constant whose value is the label text exactly as it was set.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

class ArgStringConstant extends ArgConstant {

    public int getType() {
        return STRING;
    }

    // Arg implementation
    public String getString(EventList events) {
        // The events are not read; the label is the value.
        return label;
    }
}
