/*
 * Float node whose ArgFloatCalculation is fixed to the SUBTRACT operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatSub extends ArgFloatCalculation {

    public ArgFloatSub() {
        super(SUBTRACT);
    }
}
