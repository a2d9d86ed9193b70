/*
 * Float node whose ArgFloatCalculation is fixed to the MAX operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatMax extends ArgFloatCalculation {

    public ArgFloatMax() {
        super(MAX);
    }
}
