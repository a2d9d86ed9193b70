/*
 * Negates one float child or takes its absolute value.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

class ArgFloatUnaryOp extends Arg {

    public static final int NEGATE = 0;
    public static final int ABSOLUTE = 1;

    protected int type;

    // methods from Arg
    public int getNumberOfArgs() {
        return 1;
    }   

    public int[] getChildrenType() {
        int[] tmp = {FLOAT};     
        return tmp;  
    }

    public int getType(){
        return FLOAT;
    }

    public boolean isExtendable() {
        return false;
    }

    // constructors
    public ArgFloatUnaryOp(int type) {
        this.type = type;
    }

    // Arg implementation
    public float getFloat(EventList events) throws Exception {
        // For ABSOLUTE, -0.0 is not below 0, so it is returned unchanged. NaN also passes through
        // as NaN.
        switch (type) {
            case NEGATE: {
                return (((float)-1) * args[0].getFloat(events));
            }
            case ABSOLUTE: {
                float x = args[0].getFloat(events);
                if (x < ((float)0)) { return (((float)-1) * x); }
                else { return x; }
            }
        }
        // An unknown type code gives 0.
        return 0f;
    }
}
