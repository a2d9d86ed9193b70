/*
 * Integer node whose ArgIntCalculation is fixed to MULTIPLY; long overflow wraps around.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntMul extends ArgIntCalculation {

    public ArgIntMul() {
        super(MULTIPLY);
    }
}
