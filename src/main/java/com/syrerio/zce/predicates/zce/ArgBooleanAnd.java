/*
 * Boolean node whose ArgBooleanCalculation is fixed to the AND operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgBooleanAnd extends ArgBooleanCalculation {

    public ArgBooleanAnd() {
        super(AND);
    }
}
