/*
 * Float node whose ArgFloatCalculation is fixed to the RANGE operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatRange extends ArgFloatCalculation {

    public ArgFloatRange() {
        super(RANGE);
    }
}
