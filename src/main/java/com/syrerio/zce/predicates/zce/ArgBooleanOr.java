/*
 * Boolean node whose ArgBooleanCalculation is fixed to the OR operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgBooleanOr extends ArgBooleanCalculation {

    public ArgBooleanOr() {
        super(OR);
    }
}
