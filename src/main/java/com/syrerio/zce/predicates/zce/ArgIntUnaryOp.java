package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

/**
 * The operations of ArgFloatUnaryOp on integers
 */
class ArgIntUnaryOp extends ArgFloatUnaryOp {

    // methods from Arg
    public int[] getChildrenType() {
        return new int[] {INTEGER};
    }

    public int getType() {
        return INTEGER;
    }

    // constructors
    public ArgIntUnaryOp(int type) {
        super(type);
    }

    // Arg implementation
    public long getInt(EventList events) throws Exception {
        long x = args[0].getInt(events);
        // Any type other than NEGATE takes the absolute value; Long.MIN_VALUE comes back unchanged
        // from both.
        return type == NEGATE ? -x : Math.abs(x);
    }
}
