/*
 * Float node whose ArgFloatCalculation is fixed to the MIN operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatMin extends ArgFloatCalculation {

    public ArgFloatMin() {
        super(MIN);
    }
}
