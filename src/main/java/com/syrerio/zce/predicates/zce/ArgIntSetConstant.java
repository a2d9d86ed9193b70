/*
 * Constant set of integers, filled through the addRange calls inherited from ArgSetConstant and
 * typed INTSET.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

class ArgIntSetConstant extends ArgSetConstant {

    public ArgIntSetConstant() {
        super(new IntSet());
    }

    public int getType() {
        return INTSET;
    }

    // Arg implementation
    public IntSet getIntSet(EventList events) {
        // The constructor stores an IntSet in set, so this cast matches it.
        return (IntSet) set;
    }
}
