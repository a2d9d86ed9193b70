/*
 * Integer comparison node whose ArgIntComparison is fixed to the GT test.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntGt extends ArgIntComparison {

    public ArgIntGt() {
        super(GT);
    }
}
