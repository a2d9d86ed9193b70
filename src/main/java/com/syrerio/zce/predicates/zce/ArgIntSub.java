/*
 * Integer node whose ArgIntCalculation is fixed to the SUBTRACT operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntSub extends ArgIntCalculation {

    public ArgIntSub() {
        super(SUBTRACT);
    }
}
