/*
 * Integer comparison node whose ArgIntComparison is fixed to the GE test.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntGe extends ArgIntComparison {

    public ArgIntGe() {
        super(GE);
    }
}
