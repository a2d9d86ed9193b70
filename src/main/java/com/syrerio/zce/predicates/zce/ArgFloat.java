/*
 * Float constant node. It holds a single value parsed from text and returns it for every event
 * list.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

class ArgFloat extends ArgConstant {
    
    private float f;

    /**
     * Float.valueOf throws NumberFormatException on text that is not a number, and the exception
     * propagates to the caller.
     */
    public void setLabel(String label) {
        f = (Float.valueOf(label)).floatValue();
    }

    public String getLabel() {
        return ""+f;
    }              

    public int getType() {
        return FLOAT;
    }

    // constructors
    public ArgFloat() {
    }

    public ArgFloat(String value) {
        f = (Float.valueOf(value)).floatValue();
    }   

    // Arg implementation
    public float getFloat(EventList events){
        return f;
    }
}
