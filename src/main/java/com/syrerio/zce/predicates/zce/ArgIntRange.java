/*
 * Integer node fixed to RANGE: the largest child value minus the smallest.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntRange extends ArgIntCalculation {

    public ArgIntRange() {
        super(RANGE);
    }
}
