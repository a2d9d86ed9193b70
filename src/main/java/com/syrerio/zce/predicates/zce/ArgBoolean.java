/*
 * Boolean constant node. It holds a single value parsed from text and returns it for every event
 * list.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

class ArgBoolean extends ArgConstant {
    
    private boolean b;

    /**
     * Boolean.valueOf gives true only for "true" in any letter case. Any other text, or null,
     * gives false.
     */
    public void setLabel(String label) {
        b = Boolean.valueOf(label).booleanValue();
    }

    public String getLabel() {
        Boolean tmp = new Boolean(b);
        return tmp.toString();
    }         

    public int getType() {
        return BOOLEAN;
    }

    // constructors
    public ArgBoolean() {
    }

    public ArgBoolean(String value) {
        b = (Boolean.valueOf(value)).booleanValue();
    }   

    // Arg implementation
    public boolean getBoolean(EventList events) {
        return b;
    }
}
