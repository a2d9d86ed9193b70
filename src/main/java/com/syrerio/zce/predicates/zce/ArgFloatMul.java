/*
 * Float node whose ArgFloatCalculation is fixed to the MULTIPLY operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatMul extends ArgFloatCalculation {

    public ArgFloatMul() {
        super(MULTIPLY);
    }
}
