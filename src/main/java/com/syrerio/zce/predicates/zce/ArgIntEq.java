/*
 * Integer comparison node whose ArgIntComparison is fixed to the EQ test.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntEq extends ArgIntComparison {

    public ArgIntEq() {
        super(EQ);
    }
}
