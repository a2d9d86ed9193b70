/*
 * Integer comparison node whose ArgIntComparison is fixed to the LT test.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntLt extends ArgIntComparison {

    public ArgIntLt() {
        super(LT);
    }
}
