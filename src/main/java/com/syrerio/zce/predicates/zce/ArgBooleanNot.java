/*
 * Boolean node whose ArgBooleanCalculation is fixed to the NOT operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgBooleanNot extends ArgBooleanCalculation {

    public ArgBooleanNot() {
        super(NOT);
    }
}
