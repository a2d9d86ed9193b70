/*
 * Float node whose ArgFloatCalculation is fixed to the DIVIDE operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatDiv extends ArgFloatCalculation {

    public ArgFloatDiv() {
        super(DIVIDE);
    }
}
