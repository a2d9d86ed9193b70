/*
 * Float node whose ArgFloatCalculation is fixed to the ADD operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatAdd extends ArgFloatCalculation {

    public ArgFloatAdd() {
        super(ADD);
    }
}
