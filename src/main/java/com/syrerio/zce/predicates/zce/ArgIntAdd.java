/*
 * Integer node whose ArgIntCalculation is fixed to the ADD operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntAdd extends ArgIntCalculation {

    public ArgIntAdd() {
        super(ADD);
    }
}
