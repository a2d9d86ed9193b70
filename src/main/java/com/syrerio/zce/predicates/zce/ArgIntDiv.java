/*
 * Integer node whose ArgIntCalculation is fixed to DIVIDE, which truncates toward zero.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntDiv extends ArgIntCalculation {

    public ArgIntDiv() {
        super(DIVIDE);
    }
}
