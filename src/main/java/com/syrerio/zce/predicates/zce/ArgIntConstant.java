/*
 * Integer constant whose text is parsed into a long when the label is set.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

class ArgIntConstant extends ArgConstant {

    private long i;

    public void setLabel(String label) {
        // A label that is not a decimal long throws NumberFormatException here.
        i = Long.parseLong(label);
    }

    public String getLabel() {
        // Rebuilt from the parsed value, so "007" comes back as "7".
        return "" + i;
    }

    public int getType() {
        return INTEGER;
    }

    // Arg implementation
    public long getInt(EventList events) {
        return i;
    }
}
